package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiException
import androidx.core.LevelPanelState

/**
 * Mask 123 sets the third field false, the eighth to 2, and the ninth to the error.
 */
internal class SetRewardError(private val error: ApiException) : (LevelPanelState) -> LevelPanelState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: LevelPanelState): LevelPanelState =
        LevelPanelState.copyWithMask(updateState, false, 0, false, false, null, false, false, 2, error.errorCode(), 123, null)
}
