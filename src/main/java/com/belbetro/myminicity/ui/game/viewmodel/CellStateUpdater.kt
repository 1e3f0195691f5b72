/*
 * Copies GameUiState with viewMode set to the cell; cells 1 to 8 and 12 show the mode switch,
 * while 9 hides it.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GameUiState

class CellStateUpdater(private val cell: Int) : (GameUiState) -> GameUiState {
        override fun invoke(current: GameUiState) = current.copy(
            isModeSwitchVisible = cell in 1..<9 || cell == 12,
            viewMode = cell
        )
    }
