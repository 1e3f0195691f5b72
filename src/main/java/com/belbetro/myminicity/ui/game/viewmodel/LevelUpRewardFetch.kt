/*
 * Fetches the level-up reward for a level and returns the response data or null;
 * levelUpDoubleRewardFetch takes that LevelUpBean.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiService
import androidx.core.RequestBodies
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean

internal suspend fun MGameViewModel.levelUpRewardFetch(level: Int): LevelUpBean? {
    return ApiService.get().levelUpReward(RequestBodies.levelReward(level), buildRequestParams()).apiResult().data
}
