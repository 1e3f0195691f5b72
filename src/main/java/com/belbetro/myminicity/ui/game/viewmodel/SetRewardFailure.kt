package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiException
import androidx.core.LevelPanelState

/**
 * Mask 115 sets the third field false, the fourth true, the eighth to 1, and the ninth to the
 * error.
 */
internal class SetRewardFailure(private val error: ApiException) : (LevelPanelState) -> LevelPanelState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: LevelPanelState): LevelPanelState =
        LevelPanelState.copyWithMask(updateState, false, 0, false, true, null, false, false, 1, error.errorCode(), 115, null)
}
