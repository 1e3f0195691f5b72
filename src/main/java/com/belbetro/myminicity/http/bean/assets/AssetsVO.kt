package com.belbetro.myminicity.http.bean.assets

/** The user's assets as the server holds them. */
data class AssetsVO(val gold: Long = 0, val diamond: Int = 0, val dc: Int = 0, val vod: Int = 0)

/** An answer that only carries the new assets. */
data class AssetsBean(val assetsVO: AssetsVO? = null)
