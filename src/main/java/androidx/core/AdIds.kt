package androidx.core

/** Ad placement ids. */
object AdIds {
    fun facebookInterstitialId(): String = "myminicity_interstitial"
}
