/*
 * Clears isLoading and sets messageType to 0 on a LevelPanelState copy, leaving visibility and
 * reward untouched.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState

object ResetPanelUpdater : (LevelPanelState) -> LevelPanelState {
    override fun invoke(current: LevelPanelState): LevelPanelState = current.copy(
        isLoading = false,
        messageType = 0
    )
}
