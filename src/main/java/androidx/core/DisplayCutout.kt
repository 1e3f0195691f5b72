package androidx.core

import android.os.Build
import android.view.Window

/** Display cutout (notch) of a window. */
class DisplayCutout private constructor() {
    fun hasCutout(window: Window): Boolean = topInset(window) > 0

    /** Cutout height at the top in px, 0 without a cutout. */
    fun topInset(window: Window): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        } else 0

    companion object {
        private val instance = DisplayCutout()

        fun instance(): DisplayCutout = instance
    }
}
