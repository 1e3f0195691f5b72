/*
 * Returns a GameUiState copy with only timeLeft replaced by the given value.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

class TimeUpdater(private val timeLeft: Long) : (GameUiState) -> GameUiState {
    override fun invoke(current: GameUiState) = current.copy(timeLeft = timeLeft)
}
