package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.p5

/**
 * Mask 507 sets only the third field, to true, keeping every other one.
 */
internal data object ClearLoadingState : (p5) -> p5 {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: p5): p5 =
        p5.b(updateState, false, 0, true, false, null, false, false, 0, null, 507, null)
}
