/*
 * Copies GameUiState with viewMode set; only modes 1 to 8, not 9 or 12, show the switch.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

class ModeUpdater(private val mode: Int) : (GameUiState) -> GameUiState {
        override fun invoke(current: GameUiState) = current.copy(
            isModeSwitchVisible = mode in 1..<9,
            viewMode = mode
        )
    }
