package androidx.core

import android.app.Activity

/** Ad-SDK bootstrap: MainActivity calls b, then c with the data-use consent. */
object AdSdk {
    private var interstitial: FacebookInterstitialHelper? = null

    // Starts the ad SDKs: the stand-ins need no set-up, so this makes the interstitial owner once.
    fun init(activity: Activity) {
        if (interstitial == null) interstitial = FacebookInterstitialHelper()
    }

    // Records the consent, then loads every network's rewarded ad and the interstitial.
    fun start(activity: Activity, enableLocation: Boolean) {
        LargeDataMgr.enabledState.value = enableLocation
        RewardAdManager.instance.loadRewards(activity)
        interstitial?.loadAd(activity)
    }
}
