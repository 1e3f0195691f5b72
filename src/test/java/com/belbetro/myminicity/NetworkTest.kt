/*
 * Checks the three outcomes of a request made the way view models make them. Parsed data reaches
 * onSuccess. A server error code reaches onError as an ApiException and shows a toast with the
 * server's message. A failed connection becomes code -100 with the network error text. The request
 * helper launches on a Probe view model scoped to the activity and polls until either callback
 * sets the result.
 */
package com.belbetro.myminicity

import androidx.core.ApiException
import androidx.core.ApiService
import androidx.core.UserSession
import androidx.lifecycle.ViewModelProvider
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.giftbox.GiftBoxBean
import gameserver.GameServer
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Requests through ApiService, apiResult and BaseViewModel.launch against the stand-in server. */
class NetworkTest : GameTest() {
    /**
     * An empty subclass so ViewModelProvider can build a BaseViewModel.
     */
    class Probe : BaseViewModel()

    /** Runs one request as the view models do; returns what reached onSuccess or onError. */
    private fun request(block: suspend Probe.() -> Any?): Any {
        val vm = ViewModelProvider(activity)[Probe::class.java]
        var result: Any? = null
        /**
         * Both callbacks write the same variable; a null from onSuccess counts as not done, so
         * waiting goes on until the 30-second limit.
         */
        vm.launch({ vm.block() }, onSuccess = { result = it }, onError = { result = it })
        waitFor(30_000) { result != null }
        return result!!
    }

    @Test
    fun successReachesOnSuccessWithParsedData() {
        signIn()
        // The sign-in's own onSuccess stored the user and token the server issued.
        assertEquals("10001", UserSession.uid())
        assertNotNull(UserSession.token())
        val box = request { ApiService.get().openGiftBox(buildRequestParams()).apiResult().data } as GiftBoxBean
        assertEquals(GameServer.GIFT_WAIT, box.remainTime)
        assertEquals(GameServer.GIFT_REWARD, box.reward)
        assertEquals(50 + GameServer.GIFT_REWARD, box.assetsVO!!.diamond)
    }

    @Test
    fun serverErrorCodeReachesOnErrorAsK2() {
        signIn()
        request { ApiService.get().openGiftBox(buildRequestParams()).apiResult().data }
        // A second opening before the wait is over: the server answers code 3.
        val error = request { ApiService.get().openGiftBox(buildRequestParams()).apiResult().data } as ApiException
        // A second opening before GIFT_WAIT is over is refused with code 3.
        assertEquals(3, error.errorCode())
        assertEquals("the gift box is not ready", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkFailureMapsThroughMapToErrorAndShowsItsToast() {
        signIn()
        // Binds port 0 to get a free port, then closes it, so nothing listens there when
        // ApiService is pointed at it.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty(ApiService.BASE_URL, "http://127.0.0.1:$closed/")
        try {
            val error = request { ApiService.get().giftBoxState(buildRequestParams()).apiResult().data } as ApiException
            assertEquals(-100, error.errorCode())
            assertEquals(text(R.string.error_network_abnormal), error.errorMessage())
            assertEquals(error.errorMessage(), ShadowToast.getTextOfLatestToast())
        } finally {
            // Runs whether or not the assertions pass, so later tests find GameServer started.
            GameServer.start()
        }
    }
}
