package androidx.core

/** State of the building screen. */
data class BuildingUiState(val loading: Boolean = false) {
    fun a(loading: Boolean) = copy(loading = loading)
}
