// Stand-in for the native XposedDetector library (not served): looks for the Xposed bridge in Java.
package com.belbetro.myminicity.utils

object XposedDetector {
    /** 0 no Xposed; 2 the Xposed bridge was found, the answer on which MainActivity.checkCheating blocks. */
    @JvmStatic
    fun getXposedStat(): Int = try {
        Class.forName("de.robv.android.xposed.XposedBridge")
        2
    } catch (e: ClassNotFoundException) {
        0
    }
}
