package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

/**
 * Mask 63 sets the seventh field true and the eighth to 1.
 */
internal data object SetInitFlag : (GameUiState) -> GameUiState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: GameUiState): GameUiState =
        GameUiState.copyWithMask(updateState, false, 0L, null, 0, false, 0L, true, 1, 63, null)
}
