package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState

class PanelVisibilityUpdater(
    private val visible: Boolean,
    private val level: Int,
    private val isLevelReward: Boolean
) : (LevelPanelState) -> LevelPanelState {
    /**
     * Only visible, level and isLevelReward come from arguments; the rest reset to ready,
     * error-free values.
     */
    override fun invoke(current: LevelPanelState): LevelPanelState = current.copy(
        showMask = visible,
        buildingImage = level,
        isLoading = false,
        showPanel = false,
        reward = null,
        canDouble = true,
        showTitle = isLevelReward,
        messageType = 0
    )
}
