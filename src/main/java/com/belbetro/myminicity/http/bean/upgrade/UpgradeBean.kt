package com.belbetro.myminicity.http.bean.upgrade

import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** Levels 0-10 of the two boosts; bonus: gold the next level costs, 0 at the top. */
data class UpgradeBean(
    val primaryLevel: Int = 0,
    val primaryBonus: Int = 0,
    val secondaryLevel: Int = 0,
    val secondaryBonus: Int = 0,
    val assetsVO: AssetsVO? = null
)
