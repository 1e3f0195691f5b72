package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.hn

/**
 * Suspends on hn.p with the same signal used by initEmptyGameDataRefresh.
 */
internal suspend fun MGameViewModel.serverGameDataRefresh(){
    hn.p(this.houses)
}
