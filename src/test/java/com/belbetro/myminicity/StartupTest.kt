/*
 * Drives MainActivity's start-up through GameTest's compose rule, with the in-memory GameServer as
 * back end, and checks each outcome that follows agreeing to the privacy dialog. Each test first
 * changes device or server state: the region qualifier, a banned device id, an unreachable base
 * URL, raised versions or a launch extra. It then calls agreePrivacy and polls with waitFor until
 * the global UI state, UserSession or GamePrefs show the expected result. Assertions read the
 * global view model through state() and match localized text through shown().
 */
package com.belbetro.myminicity

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.core.ApiService
import androidx.core.GamePrefs
import androidx.core.GameViewModelHolder
import androidx.core.GlobalViewModelHolder
import androidx.core.LaunchIntents
import androidx.core.ScreenState
import androidx.core.UserSession
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.belbetro.myminicity.http.bean.ad.AdBean
import com.belbetro.myminicity.ui.main.activity.MainActivity
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Start-up through MainActivity: privacy, sign-in and its outcomes, account binding, time away. */
class StartupTest : GameTest() {
    /**
     * Reads uiStateLazy's value anew on every call, so checks inside waitFor see updates made
     * after the test started.
     */
    private fun state() = GlobalViewModelHolder.get().uiStateLazy.value

    /**
     * Resolves the id to its localized string and gives true when one or more nodes show it; zero
     * matches gives false instead of failing, so it can also check that a dialog has gone.
     */
    private fun shown(id: Int) = rule.onAllNodesWithText(text(id)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun firstStartAsksPrivacyThenSignsIn() {
        assertTrue(shown(R.string.confirm))
        assertTrue(state().showPrivacy)
        assertNull(UserSession.token())
        // Set before agreeing, so the open ad handed out after sign-in is this bean and can be
        // compared with it below.
        GameServer.openAd = AdBean("open.png", "open-ad-page")
        agreePrivacy()
        waitFor { state().authCount == 1 }
        waitFor { state().ad == GameServer.openAd } // the open ad is fetched once signed in
        assertTrue(GamePrefs.privacyAgreed())
        assertFalse(state().showPrivacy)
        assertNotNull(UserSession.token())
        assertNotNull(UserSession.uid())
        assertFalse(state().loading)
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun otherRegionGetsPromptAndNoSignIn() {
        agreePrivacy()
        // Under the en-US qualifier, which replaces GameTest's zh-CN, agreeing ends in prompt code
        // 3 without any waiting, and no token is stored.
        assertEquals(3, state().prompt?.code)
        assertTrue(shown(R.string.prompt_region))
        assertFalse(state().loading)
        assertNull(UserSession.token())
    }

    @Test
    fun bannedUserGetsPromptFive() {
        // The device's ANDROID_ID is made to match an id in GameServer.banned, which makes the
        // sign-in answer carry status 2; the app turns that into prompt 5, keeps neither uid nor
        // token, and authCount stays 0.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "banned-device")
        GameServer.banned += "banned-device"
        agreePrivacy()
        waitFor { state().prompt != null }
        assertEquals(5, state().prompt?.code)
        assertTrue(shown(R.string.prompt_banned))
        assertEquals(0, state().authCount)
        assertNull(UserSession.uid())
        assertNull(UserSession.token())
    }

    @Test
    fun failedSignInShowsErrorDialogWhoseRetrySignsInAgain() {
        // Overrides the URL that the server rule set, so sign-in goes to port 1 instead and fails
        // with the app's error code -100.
        System.setProperty(ApiService.BASE_URL, "http://127.0.0.1:1/")
        agreePrivacy()
        waitFor { state().error != null }
        assertEquals(-100, state().error?.code)
        assertFalse(state().loading)
        assertTrue(shown(R.string.server_error))
        // The server is still running, so start() only sets the system property back to its URL,
        // and the retry reaches it.
        GameServer.start()
        rule.onAllNodesWithText(text(R.string.restart)).onLast().performClick()
        waitFor { state().authCount == 1 }
        assertNull(state().error)
        assertFalse(shown(R.string.server_error))
    }

    @Test
    fun forcedUpdateShowsUpdateDialogWithoutCancel() {
        // Any app version whose first part is below 9 compares lower than 9.0.0 in older(), so the
        // answer marks the update as both offered and forced.
        GameServer.latestVersion = "9.0.0"
        GameServer.minVersion = "9.0.0"
        agreePrivacy()
        waitFor { shown(R.string.dialog_url_title) }
        assertEquals(true, state().update?.force)
        assertFalse(shown(R.string.dialog_url_cancel_button))
    }

    @Test
    fun launchIntentWithDeviceIdBindsWebAndGameAccounts() {
        // Starts from page 0, so the check below shows that the binding moved the screen to page
        // 1.
        ScreenState.page().value = 0
        // The extra is added before agreeing, so the sign-in that follows carries the web id.
        activity.intent = Intent(activity.intent).putExtra(LaunchIntents.DEVICE_ID, "web-7")
        agreePrivacy()
        // The server stores webId only in bind(), so this waits until the bind answer has reached
        // the session's user.
        waitFor { UserSession.user()?.webId == "web-7" }
        // Signed in, signed in again with the id, then bound.
        assertEquals(2, state().authCount)
        assertEquals(1, ScreenState.page().value)
        assertFalse(state().loading)
    }

    @Test
    fun pauseStoresLeaveTimeAndResumeOffersTimeAway() {
        agreePrivacy()
        waitFor { state().authCount == 1 }
        @Suppress("UNCHECKED_CAST")
        val scenario = (rule.activityRule as ActivityScenarioRule<MainActivity>).scenario
        // Going back to STARTED pauses the activity, and the pause writes the leave time to
        // GamePrefs.
        scenario.moveToState(Lifecycle.State.STARTED)
        val left = GamePrefs.pauseTime()
        assertTrue(left > 0)
        // Moves the stored leave time back by 30 minutes (1,800,000 ms), so resuming finds at
        // least that much time away.
        GamePrefs.setPauseTime(left - 30 * 60_000L)
        scenario.moveToState(Lifecycle.State.RESUMED)
        val game = GameViewModelHolder.get().gameUiState.value
        assertTrue(game.showOfflineReward)
        assertTrue(game.offlineTime >= 30 * 60_000L)
        // Resuming computes offlineTime from the stored leave time and then resets it to 0.
        assertEquals(0L, GamePrefs.pauseTime())
        waitFor { shown(R.string.offline_earnings) }
    }
}
