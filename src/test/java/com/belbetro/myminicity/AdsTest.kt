/*
 * Robolectric tests of the ad layer. They cover rewarded ads through the activity's
 * showRewardedAd, RewardAdManager's random choice of network, failure when no network loads, and
 * the retry timing of the Facebook interstitial. StandInRewardAd and InterstitialAd expose
 * failNextLoads counters that make that many of the next loads fail, and the main looper is idled
 * to run posted callbacks. reset() restores the counters, the data-use flag and the ad strategy
 * after every test.
 */
package com.belbetro.myminicity

import android.os.Looper
import androidx.core.AdBase
import androidx.core.FacebookInterstitialHelper
import androidx.core.GamePrefs
import androidx.core.LargeDataMgr
import androidx.core.RewardAdManager
import androidx.core.StandInRewardAd
import androidx.core.showRewardedAd
import com.facebook.ads.InterstitialAd
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdsTest : GameTest() {
    /**
     * Runs the tasks already queued on the main looper without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun reset() {
        StandInRewardAd.failNextLoads = 0
        InterstitialAd.failNextLoads = 0
        LargeDataMgr.enabledState.value = false
        GamePrefs.setAdStrategy(0)
    }

    @Test
    fun rewardedAdCompletesAndRewardsTheCaller() {
        agreePrivacy() // MainActivity then starts the ad SDKs and loads the ads
        val calls = mutableListOf<String>()
        // The three callbacks record the show with its success flag, the reward and the failure,
        // so their order can be asserted.
        activity.showRewardedAd({ calls += "shown $it" }, { calls += "rewarded" }, { calls += "failed" })
        idle()
        assertEquals(listOf("shown true", "rewarded"), calls)
    }

    /** Which network a fresh manager shows with the given networks ready (by name). */
    private fun shownWith(vararg ready: String): String {
        val m = RewardAdManager()
        val ads = mapOf(
            "admob" to m.getAdmobReward()!!, "facebook" to m.getFacebookReward()!!, "unity" to m.getUnityReward()!!,
            "ironsource" to m.getIronSourceReward()!!, "pangle" to m.getPangleReward()!!
        )
        ready.forEach { (ads.getValue(it) as StandInRewardAd).loadReward(activity) }
        assertTrue(m.showRandomReward(activity))
        idle()
        // Exactly one ad must reach AD_COMPLETE; single fails the test if none or several did.
        return ads.entries.single { it.value.getAdState() == AdBase.AD_COMPLETE }.key
    }

    @Test
    fun randomChoiceWeightsAdmobDoubleAndKeepsPangleAsFallback() {
        val all = arrayOf("admob", "facebook", "unity", "ironsource", "pangle")
        // In 1000 draws with all five networks ready, weights of 2:1:1:1 put admob near 400 and
        // each of the other three near 200; the ranges allow slack, and pangle must never be
        // chosen.
        val counts = (1..1000).groupingBy { shownWith(*all) }.eachCount()
        assertEquals(null, counts["pangle"])
        assertTrue(counts.toString(), counts.getValue("admob") in 320..480)
        listOf("facebook", "unity", "ironsource").forEach { assertTrue(counts.toString(), counts.getValue(it) in 140..260) }
        assertEquals("pangle", shownWith("pangle"))
        // Without data use and with strategy 2, the first ready network in the fixed order is shown.
        LargeDataMgr.enabledState.value = false
        GamePrefs.setAdStrategy(2)
        // Twenty draws that all pick facebook show the choice is no longer random under these
        // settings.
        assertEquals(setOf("facebook"), (1..20).map { shownWith("ironsource", "unity", "facebook") }.toSet())
    }

    @Test
    fun noReadyNetworkFailsTheCaller() {
        agreePrivacy()
        StandInRewardAd.failNextLoads = 100
        var n = 0
        // Shows ads until none is ready, with the loop capped by n, so the later call finds
        // nothing loaded.
        while (RewardAdManager.instance.showRandomReward(activity) && n++ < 10) idle()
        val calls = mutableListOf<String>()
        activity.showRewardedAd({ calls += "shown $it" }, { calls += "rewarded" }, { calls += "failed" })
        idle()
        assertEquals(listOf("shown false", "failed"), calls)
    }

    @Test
    fun interstitialRetriesAtOnceThenAfterTheDelay() {
        val events = mutableListOf<Int>()
        val quick = FacebookInterstitialHelper()
        InterstitialAd.failNextLoads = 1
        quick.loadAd(activity)
        idle()
        assertTrue(quick.isReady())

        val slow = FacebookInterstitialHelper()
        slow.setEventListener(object : AdBase.AdEventListener {
            override fun onEvent(event: Int) {
                events += event
            }
        })
        // Failing exactly maxRetryCount loads uses up the immediate retries and leaves the next
        // load to the delayed retry.
        InterstitialAd.failNextLoads = AdBase.maxRetryCount()
        slow.loadAd(activity)
        idle()
        assertFalse(slow.isReady())
        assertEquals(AdBase.maxRetryCount(), slow.getRetryCount())
        // Just before retryDelay has passed the ad is still not ready; the last 100 ms fires the
        // delayed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdBase.retryDelay() - 100))
        assertFalse(slow.isReady())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        idle()
        assertTrue(slow.isReady())
        assertEquals(0, slow.getRetryCount())
        // Closing the shown ad completes it and loads the next one.
        slow.show(activity)
        idle()
        // The listener saw one AD_FAILED per failed load, then AD_COMPLETE from closing the shown
        // ad.
        assertEquals(List(AdBase.maxRetryCount()) { AdBase.AD_FAILED } + AdBase.AD_COMPLETE, events)
        assertTrue(slow.isReady())
    }
}
