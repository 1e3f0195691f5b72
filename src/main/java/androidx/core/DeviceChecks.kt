package androidx.core

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.io.File

/** Device checks against cheating. */
object DeviceChecks {
    /** The device is rooted: an su binary or the Superuser app is there. */
    fun isRooted(): Boolean = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/xbin/su",
        "/data/local/bin/su", "/system/app/Superuser.apk"
    ).any { File(it).exists() }

    /** The device is an emulator. */
    fun isEmulator(context: Context): Boolean {
        val operator = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in setOf("goldfish", "ranchu") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            operator.equals("Android", true)
    }
}
