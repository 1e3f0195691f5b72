package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.p5

class PanelVisibilityUpdater(
    private val showLoading: Boolean,
    private val progress: Int,
    private val enabled: Boolean
) : (p5) -> p5 {
    /**
     * Only showLoading, progress and isEnabled come from arguments; the rest reset to ready,
     * error-free values.
     */
    override fun invoke(current: p5): p5 = current.copy(
        showLoading = showLoading,
        progress = progress,
        isBusy = false,
        isError = false,
        message = null,
        isReady = true,
        isEnabled = enabled,
        code = 0
    )
}
