/*
 * Drives one interstitial ad from the Facebook ads SDK through load, retry and show. loadAd builds
 * a new ad object each time, but builds the listener only once, so every later load reuses it. The
 * listener's callbacks update the retry count and loaded flag kept in AdController, and call
 * reloadAd after errors and dismissals. reloadAd loads again at once until the count reaches the
 * limit, then waits on the main thread before resetting the count and retrying.
 */
package androidx.core

import android.app.Activity
import androidx.compose.runtime.internal.StabilityInferred
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
internal class FacebookInterstitialHelper : AdController() {
    private var interstitialAd: InterstitialAd? = null
    private var adListener: InterstitialAdListener? = null
    private var reloadJob: Job? = null

    override fun loadAd(activity: Activity) {
        interstitialAd = InterstitialAd(activity, AdIds.facebookInterstitialId())
        // The listener captures the activity from this first call, so the reloads it triggers
        // later use that activity.
        if (adListener == null) createAdListener(activity)

        interstitialAd?.loadAd(
            interstitialAd?.buildLoadAdConfig()?.withAdListener(adListener)?.build()
        )
    }

    override fun reloadAd(activity: Activity) {
        // Below the limit, the current ad object is simply loaded again; before any loadAd,
        // interstitialAd is null and the call does nothing.
        if (getRetryCount() < AdBase.maxRetryCount()) {
            interstitialAd?.loadAd(
                interstitialAd?.buildLoadAdConfig()?.withAdListener(adListener)?.build()
            )
            return
        }
        // Cancelling first keeps a single delayed reload pending here; after the delay the count
        // is 0, so the recursive call takes the immediate branch above.
        reloadJob?.cancel()
        reloadJob = null
        reloadJob = GlobalScope.launch(Dispatchers.Main) {
            // delay, then reset the retry count and load again
            delay(AdBase.retryDelay())
            setRetryCount(0)
            reloadAd(activity)
        }
    }

    override fun show(activity: Activity) {
        interstitialAd?.show()
    }

    fun createAdListener(activity: Activity) {
        adListener = object : InterstitialAdListener {
            override fun onAdLoaded(ad: Ad?) {
                setRetryCount(0)
                // A successful load also drops any delayed reload that is still waiting.
                reloadJob?.cancel()
                reloadJob = null
                setLoaded(true)
            }

            override fun onError(ad: Ad?, e: AdError?) {
                setRetryCount(getRetryCount() + 1)
                reloadAd(activity)

                getEventListener()?.onEvent(getAdState())
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                reloadAd(activity)
                setLoaded(false)
                getEventListener()?.onEvent(getAdState())
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

        }
    }

}
