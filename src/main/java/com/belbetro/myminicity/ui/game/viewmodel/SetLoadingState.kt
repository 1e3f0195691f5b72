package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.p5

/**
 * Only the third field changes, to true, since mask 507 clears only bit 2.
 */
internal data object SetLoadingState : (p5) -> p5 {
    override fun invoke(updateState: p5): p5 {
        // Copy of the state; mask bits mark the fields kept from updateState
        return p5.b(updateState, false, 0, true, false, null, false, false, 0, null, 507, null)
    }
}
