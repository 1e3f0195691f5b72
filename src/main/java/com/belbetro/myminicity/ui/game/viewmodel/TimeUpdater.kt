package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.rl

/**
 * timeLeft is stored as given, with no cap like DurationUpdater applies.
 */
class TimeUpdater(private val timeLeft: Long) : (rl) -> rl {
    override fun invoke(current: rl) = current.copy(timeLeft = timeLeft)
}
