package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.hn

/**
 * Suspends on hn.p with the same signal used by serverGameDataRefresh.
 */
internal suspend fun MGameViewModel.initEmptyGameDataRefresh(){
    hn.p(this.houses)
}
