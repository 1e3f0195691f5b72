package com.belbetro.myminicity.http.bean.levelup

import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** The reward of one level; aSign lets the reward be doubled once. */
data class LevelUpBean(
    val level: Int = 0,
    val coins: Long = 0,
    val diamond: Int = 0,
    val aSign: String = "",
    val assetsVO: AssetsVO? = null
)

data class LevelUpDoubleBean(val doubleReward: Long = 0, val assetsVO: AssetsVO? = null)
