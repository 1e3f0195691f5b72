package androidx.core

/** Sign-in error. */
data class p3(val message: String?, val code: Int)
