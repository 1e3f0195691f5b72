package androidx.core

/** State of the building screen. */
data class BuildingUiState(val loading: Boolean = false) {
    fun withLoading(loading: Boolean) = copy(loading = loading)
}
