package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState

/**
 * Only the third field changes, to true, since mask 507 clears only bit 2.
 */
internal data object SetLoadingState : (LevelPanelState) -> LevelPanelState {
    override fun invoke(updateState: LevelPanelState): LevelPanelState {
        // Copy of the state; mask bits mark the fields kept from updateState
        return LevelPanelState.copyWithMask(updateState, false, 0, true, false, null, false, false, 0, null, 507, null)
    }
}
