package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.u40
import androidx.core.y30
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpDoubleBean

/**
 * Sends the level and its aSign; the result is nullable, so callers must handle null data.
 */
internal suspend fun MGameViewModel.levelUpDoubleRewardFetch(levelUpBean: LevelUpBean): LevelUpDoubleBean? {
    return u40.e.i().i(y30.a.g(levelUpBean.level, levelUpBean.aSign), buildRequestParams()).apiResult().data
}
