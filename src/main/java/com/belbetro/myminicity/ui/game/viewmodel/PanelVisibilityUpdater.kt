package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.p5

class PanelVisibilityUpdater(
    private val showLoading: Boolean,
    private val progress: Int,
    private val enabled: Boolean
) : (p5) -> p5 {
    /**
     * Only showLoading, progress and enabled come from arguments; the rest reset to ready,
     * error-free values.
     */
    override fun invoke(current: p5): p5 = current.copy(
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
