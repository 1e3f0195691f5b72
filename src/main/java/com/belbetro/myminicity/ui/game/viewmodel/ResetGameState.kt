package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

/**
 * Mask 62 sets the first field false, the seventh false, and the eighth to 13.
 */
internal data object ResetGameState : (GameUiState) -> GameUiState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: GameUiState): GameUiState =
        GameUiState.copyWithMask(updateState, false, 0L, null, 0, false, 0L, false, 13, 62, null)
}
