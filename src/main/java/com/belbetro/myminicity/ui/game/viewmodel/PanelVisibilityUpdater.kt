package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState

class PanelVisibilityUpdater(
    private val showLoading: Boolean,
    private val progress: Int,
    private val enabled: Boolean
) : (LevelPanelState) -> LevelPanelState {
    /**
     * Only showLoading, progress and enabled come from arguments; the rest reset to ready,
     * error-free values.
     */
    override fun invoke(current: LevelPanelState): LevelPanelState = current.copy(
        showMask = showLoading,
        buildingImage = progress,
        isLoading = false,
        showPanel = false,
        reward = null,
        canDouble = true,
        showTitle = enabled,
        messageType = 0
    )
}
