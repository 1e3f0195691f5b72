package androidx.core

import com.belbetro.myminicity.app.App

/** App version name. */
object n2 {
    fun a(): String = App.appContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    } ?: ""
}
