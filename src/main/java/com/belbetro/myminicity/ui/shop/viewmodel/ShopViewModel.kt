package com.belbetro.myminicity.ui.shop.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.PurchasePrompt
import androidx.core.ShopIntent
import androidx.core.ShopUiState
import androidx.core.bm
import androidx.core.mf0
import androidx.core.p90
import androidx.core.ta0
import androidx.core.u40
import androidx.core.xl
import androidx.core.y30
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.shop.ShopSku

/** The shop: its goods, and purchases, a failed one kept for the retry prompt. */
class ShopViewModel : BaseViewModel() {
    private val state = mutableStateOf(ShopUiState())
    fun uiState(): State<ShopUiState> = state

    /** Observable, so the list the dialog remembers fills once Load answers. */
    private val skus = mutableStateListOf<ShopSku>()
    fun skuList(): List<ShopSku> = skus

    fun sendIntent(intent: ShopIntent) {
        when (intent) {
            ShopIntent.Load -> load()
            is ShopIntent.Purchase -> purchase(intent.sku)
            is ShopIntent.ClearError -> p90.a(state) { copy(purchase = intent.prompt) }
        }
    }

    private fun load() {
        p90.a(state) { copy(loading = true) }
        launch(
            block = { u40.e.i().shopGoods(buildRequestParams()).apiResult().data },
            finallyBlock = { p90.a(state) { copy(loading = false) } },
            onSuccess = {
                skus.clear()
                skus.addAll(it)
            }
        )
    }

    private fun purchase(sku: ShopSku) {
        p90.a(state) { copy(loading = true) }
        launch(
            block = { u40.e.i().shopBuy(y30.goods(sku.goodsId), buildRequestParams()).apiResult().data },
            finallyBlock = { p90.a(state) { copy(loading = false) } },
            onSuccess = { result ->
                // Every sku shows the tickets owned, so the whole list is replaced.
                skus.clear()
                skus.addAll(result.goods)
                mf0.h(result.assetsVO)
                bm.b.b().handleAction(xl.l(ta0(true, sku.goodsType, sku.goodsNum.toInt())))
            },
            onError = { e -> p90.a(state) { copy(purchase = PurchasePrompt(e.a(), sku)) } },
            showToast = false
        )
    }
}
