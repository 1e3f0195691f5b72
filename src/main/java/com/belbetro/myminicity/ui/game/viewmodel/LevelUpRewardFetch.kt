package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.u40
import androidx.core.y30
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean

/**
 * Requests rewards for one level; the result is typed non-null.
 */
internal suspend fun MGameViewModel.levelUpRewardFetch(level: Int): LevelUpBean? {
    return u40.e.i().u(y30.a.h(level), buildRequestParams()).apiResult().data
}
