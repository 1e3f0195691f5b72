package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.k2
import androidx.core.p5

/**
 * Mask 123 sets the third field false, the eighth to 2, and the ninth to the error.
 */
internal class SetRewardError(private val error: k2) : (p5) -> p5 {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: p5): p5 =
        p5.b(updateState, false, 0, false, false, null, false, false, 2, error.b(), 123, null)
}
