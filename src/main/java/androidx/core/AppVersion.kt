/*
 * Reads the installed package's version name, or an empty string when it is null.
 */
package androidx.core

import com.belbetro.myminicity.app.App

/** App version name. */
object AppVersion {
    fun name(): String = App.appContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    } ?: ""
}
