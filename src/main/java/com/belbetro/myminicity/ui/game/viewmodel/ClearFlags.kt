package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

/**
 * Mask 254 clears only bit 0, so just the first field becomes false.
 */
internal data object ClearFlags : (GameUiState) -> GameUiState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: GameUiState): GameUiState =
        GameUiState.copyWithMask(updateState, false, 0L, null, 0, false, 0L, false, 0, 254, null)
}
