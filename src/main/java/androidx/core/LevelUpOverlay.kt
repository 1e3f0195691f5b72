package androidx.core

import androidx.compose.runtime.Composable

/** The building level-up screen over the board, while the level panel is shown. */
object LevelUpOverlay {
    @Composable
    fun Show() {
        val panel = GameViewModelHolder.get().panelUiState
        ClickableFadeOverlay()
        if (panel.value.showMask) CommonUpdate(panel)
    }
}
