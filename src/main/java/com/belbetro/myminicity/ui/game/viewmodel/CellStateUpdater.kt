package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.rl

/**
 * Same rule as ModeUpdater, except cell 12 also shows the switch.
 */
class CellStateUpdater(private val cell: Int) : (rl) -> rl {
        override fun invoke(current: rl) = current.copy(
            isModeSwitchVisible = cell in 1..<9 || cell == 12,
            viewMode = cell
        )
    }
