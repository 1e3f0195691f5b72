package com.belbetro.myminicity.http.bean.shop

import com.belbetro.myminicity.http.bean.assets.AssetsVO

/**
 * goodsType: what is bought (1 vod tickets, 2 dc, otherwise gold). goodsUseType: how it is paid
 * (1 vod tickets, 2 dc, otherwise diamonds); goodsPrice: the amount; currentVodNum: tickets owned.
 */
data class ShopSku(
    val goodsId: Int = 0,
    val goodsType: Int = 0,
    val goodsNum: Long = 0,
    val goodsUseType: Int = 0,
    val goodsPrice: String? = null,
    val currentVodNum: Int = 0
)

/** A purchase: the sku bought, the goods list as it now stands and the new assets. */
data class ShopBuyBean(
    val sku: ShopSku? = null,
    val goods: List<ShopSku> = emptyList(),
    val assetsVO: AssetsVO? = null
)
