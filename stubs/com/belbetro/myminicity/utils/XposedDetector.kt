// Stand-in for the native XposedDetector library (not served): looks for the Xposed bridge in Java.
package com.belbetro.myminicity.utils

object XposedDetector {
    /** 0 no Xposed, 1 Xposed found; 2 (hooks cleared) and 3 (hooks kept) need the native part. */
    @JvmStatic
    fun getXposedStat(): Int = try {
        Class.forName("de.robv.android.xposed.XposedBridge")
        1
    } catch (e: ClassNotFoundException) {
        0
    }
}
