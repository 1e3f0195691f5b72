/*
 * Asks the server to double a level-up reward, sending the level and aSign from an earlier
 * LevelUpBean; returns the response data, possibly null.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiService
import androidx.core.RequestBodies
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean
import com.belbetro.myminicity.http.bean.levelup.LevelUpDoubleBean

internal suspend fun MGameViewModel.levelUpDoubleRewardFetch(levelUpBean: LevelUpBean): LevelUpDoubleBean? {
    return ApiService.get().doubleLevelUpReward(RequestBodies.doubleLevelReward(levelUpBean.level, levelUpBean.aSign), buildRequestParams()).apiResult().data
}
