package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

/**
 * Mask 247 changes only the fourth field, setting it to type.
 */
internal class SetIndexState(private val type: Int) : (GameUiState) -> GameUiState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: GameUiState): GameUiState =
        GameUiState.copyWithMask(updateState, false, 0L, null, type, false, 0L, false, 0, 247, null)
}
