package androidx.core

/** App-update info from sign-in. */
data class ff0(val force: Boolean?, val updateUrl: String?)
