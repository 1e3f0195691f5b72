package androidx.core

/** The special item chosen on the board (GameUiState.selectedPanel). */
data class SelectedPanel(val type: Int)
