package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.rl

/**
 * The switch shows only for modes 1 through 8; 0 and 9 upward hide it.
 */
class ModeUpdater(private val mode: Int) : (rl) -> rl {
        override fun invoke(current: rl) = current.copy(
            isModeSwitchVisible = mode in 1..<9,
            viewMode = mode
        )
    }
