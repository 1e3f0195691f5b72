package androidx.core

/** Sign-in error. */
data class SignInError(val message: String?, val code: Int)
