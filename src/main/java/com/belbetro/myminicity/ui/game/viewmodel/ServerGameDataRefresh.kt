package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.BoardRules

/**
 * Suspends on BoardRules.save with the same signal used by initEmptyGameDataRefresh.
 */
internal suspend fun MGameViewModel.serverGameDataRefresh(){
    BoardRules.save(this.houses)
}
