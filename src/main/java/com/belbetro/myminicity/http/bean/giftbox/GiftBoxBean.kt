package com.belbetro.myminicity.http.bean.giftbox

import com.belbetro.myminicity.http.bean.assets.AssetsVO

/** remainTime: ms until the box opens; reward: diamonds the opening gave. */
data class GiftBoxBean(val remainTime: Long = 0, val reward: Int = 0, val assetsVO: AssetsVO? = null)
