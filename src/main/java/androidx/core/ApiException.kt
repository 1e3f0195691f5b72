package androidx.core

/** API error: the server's code (or -100 for a local failure) and its message. */
class ApiException(private val code: Int? = null, message: String? = null) : Exception(message) {
    fun errorCode(): Int? = code

    fun errorMessage(): String? = message
}
