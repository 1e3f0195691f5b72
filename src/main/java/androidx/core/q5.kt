package androidx.core

/** State of the building screen. */
data class q5(val loading: Boolean = false) {
    fun a(loading: Boolean) = copy(loading = loading)
}
