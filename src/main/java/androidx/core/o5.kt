package androidx.core

import androidx.compose.runtime.Composable

/** The building level-up screen over the board, while the level panel is shown. */
object o5 {
    @Composable
    fun a() {
        val panel = ql.b.b().panelUiState
        ClickableFadeOverlay()
        if (panel.value.showMask) CommonUpdate(panel)
    }
}
