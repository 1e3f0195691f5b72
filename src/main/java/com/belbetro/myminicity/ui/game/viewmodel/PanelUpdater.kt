/*
 * Replaces selectedPanel on a GameUiState copy; passing null clears the selection while other
 * fields stay.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState
import androidx.core.SelectedPanel

class PanelUpdater(private val panel: SelectedPanel?) : (GameUiState) -> GameUiState {
    override fun invoke(current: GameUiState) = current.copy(selectedPanel = panel)
}
