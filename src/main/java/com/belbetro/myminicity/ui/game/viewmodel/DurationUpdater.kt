/*
 * Sets the offline-reward flag and time on a GameUiState copy; 10,800,000 ms becomes 7,200,000,
 * while shorter or negative values pass unchanged.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

class DurationUpdater(
    private val show: Boolean,
    private val duration: Long
) : (GameUiState) -> GameUiState {
    // The duration is capped at two hours
    override fun invoke(current: GameUiState): GameUiState = current.copy(
        showOfflineReward = show,
        offlineTime = if (duration > 2 * 3600 * 1000L) 2 * 3600 * 1000L else duration,
    )
}
