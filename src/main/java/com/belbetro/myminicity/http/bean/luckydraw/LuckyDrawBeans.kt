package com.belbetro.myminicity.http.bean.luckydraw

import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** One wheel slice: type 1 diamonds, 2 dc, 3 minutes of earnings. */
data class LuckyDrawInfo(val number: Int = 0, val type: Int = 0)

/**
 * Today's wheel. cooldown: seconds until the next draw. After a draw, index is the slice won
 * and assetsVO the new assets; otherwise index is -1.
 */
data class LuckyDrawBean(
    val items: List<LuckyDrawInfo> = emptyList(),
    val todayNum: Int = 0,
    val maxCount: Int = 0,
    val cooldown: Int = 0,
    val index: Int = -1,
    val assetsVO: AssetsVO? = null
)
