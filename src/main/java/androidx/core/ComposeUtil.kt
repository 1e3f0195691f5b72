package androidx.core

import android.os.Handler
import android.os.Looper

object ComposeUtil {
    private val main = Handler(Looper.getMainLooper())

    // Full-screen ads are shown from the main thread, after the caller's current work.
    fun showAd(block: () -> Unit) {
        main.post(block)
    }
}
