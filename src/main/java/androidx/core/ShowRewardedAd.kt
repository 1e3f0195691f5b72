package androidx.core

import android.content.Context

/**
 * The game's one rewarded-ad entry point. onShown gets whether a ready network's ad was shown; onRewarded
 * runs when the ad completes; onFailed when no network was ready or the shown ad failed.
 */
fun Context.showRewardedAd(
    onShown: (Boolean) -> Unit = {},
    onRewarded: (String) -> Unit,
    onFailed: () -> Unit = {}
) {
    val manager = RewardAdManager.instance
    manager.setOnCompleteListener(object : RewardAdManager.CompletionListener {
        override fun onComplete() = onRewarded("")
    })
    manager.setOnFailureListener(object : RewardAdManager.ShowFailureListener {
        override fun onFailed(msg: String) = onFailed()
    })
    val shown = findActivity(this)?.let { manager.showRandomReward(it) } ?: false
    onShown(shown)
    if (!shown) onFailed()
}
