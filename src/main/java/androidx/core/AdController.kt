package androidx.core

import android.app.Activity

/** One network's full-screen ad: loads, reloads after a failure or a close, and shows. */
abstract class AdController : AdBase() {
    abstract fun loadAd(activity: Activity)

    abstract fun reloadAd(activity: Activity)

    abstract fun show(activity: Activity)
}
