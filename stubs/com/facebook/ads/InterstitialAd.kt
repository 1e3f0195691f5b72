// Stand-in for Meta Audience Network (com.facebook.ads): an interstitial that loads on the main looper and,
// when shown, is displayed and dismissed at once. InterstitialAd.failNextLoads makes loads fail (no fill).
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    private var loaded = false

    fun buildLoadAdConfig(): InterstitialAdLoadConfigBuilder = InterstitialAdLoadConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig?) {
        listener = config?.listener
        main.post {
            if (failNextLoads > 0) {
                failNextLoads--
                listener?.onError(this, AdError(1001, "No fill"))
            } else {
                loaded = true
                listener?.onAdLoaded(this)
            }
        }
    }

    fun show(): Boolean {
        if (!loaded) return false
        loaded = false
        // In this stub, displayed, impression and dismissed all fire in this one call. In Audience
        // Network, dismissal comes only when the user closes the ad.
        listener?.onInterstitialDisplayed(this)
        listener?.onLoggingImpression(this)
        listener?.onInterstitialDismissed(this)
        return true
    }

    class InterstitialAdLoadConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener?): InterstitialAdLoadConfigBuilder = apply { this.listener = listener }

        fun build(): InterstitialLoadAdConfig = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig(val listener: InterstitialAdListener?)

    companion object {
        private val main = Handler(Looper.getMainLooper())

        /** Number of coming loads that fail. */
        @JvmStatic
        var failNextLoads = 0
    }
}
