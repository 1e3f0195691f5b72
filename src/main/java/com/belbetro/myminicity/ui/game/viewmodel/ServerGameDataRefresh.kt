package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.BoardRules

/**
 * Suspends on BoardRules.p with the same signal used by initEmptyGameDataRefresh.
 */
internal suspend fun MGameViewModel.serverGameDataRefresh(){
    BoardRules.p(this.houses)
}
