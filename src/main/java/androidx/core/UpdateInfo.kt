package androidx.core

/** App-update info from sign-in. */
data class UpdateInfo(val force: Boolean?, val updateUrl: String?)
