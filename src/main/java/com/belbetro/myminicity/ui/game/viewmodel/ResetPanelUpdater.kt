package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.p5

/**
 * Clears only the busy flag and code; all other fields are kept.
 */
object ResetPanelUpdater : (p5) -> p5 {
    override fun invoke(current: p5): p5 = current.copy(
        isLoading = false,
        messageType = 0
    )
}
