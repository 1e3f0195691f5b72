package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.d30
import androidx.core.rl

/**
 * A null panel clears the selection in the copied state.
 */
class PanelUpdater(private val panel: d30?) : (rl) -> rl {
    override fun invoke(current: rl) = current.copy(selectedPanel = panel)
}
