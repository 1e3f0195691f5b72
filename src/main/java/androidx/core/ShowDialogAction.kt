/*
 * Requests a rewarded ad through the context. When its reward callback runs, it posts a Confirm
 * event and ignores the string passed in.
 */
package androidx.core

import android.content.Context

class ShowDialogAction(private val context: Context) : () -> Unit {
    override operator fun invoke() {
        context.showRewardedAd(onRewarded = ItemClickHandler)
    }

    private object ItemClickHandler : (String) -> Unit {
        override operator fun invoke(item: String) {
            EventHub.instance.post(GameEvent.Confirm)
        }
    }
}
