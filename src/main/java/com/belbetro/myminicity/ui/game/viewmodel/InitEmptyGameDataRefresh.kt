package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.BoardRules

/**
 * Suspends on BoardRules.save with the same signal used by serverGameDataRefresh.
 */
internal suspend fun MGameViewModel.initEmptyGameDataRefresh(){
    BoardRules.save(this.houses)
}
