package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState

/**
 * Mask 507 sets only the third field, to true, keeping every other one.
 */
internal data object ClearLoadingState : (LevelPanelState) -> LevelPanelState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: LevelPanelState): LevelPanelState =
        LevelPanelState.copyWithMask(updateState, false, 0, true, false, null, false, false, 0, null, 507, null)
}
