/*
 * Loads the shop's goods into an observable list and handles purchases. Load and purchase both set
 * loading first and clear it in the finally block. A successful purchase replaces the list with
 * the server's goods, updates the user's assets and shows the global reward dialog for the sku
 * bought. A failure stores a PurchasePrompt holding the error message and the sku, and ClearError
 * replaces it with the prompt it carries.
 */
package com.belbetro.myminicity.ui.shop.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.GlobalAction
import androidx.core.GlobalViewModelHolder
import androidx.core.PurchasePrompt
import androidx.core.RequestBodies
import androidx.core.RewardDialogState
import androidx.core.ShopIntent
import androidx.core.ShopUiState
import androidx.core.StateUpdater
import androidx.core.UserAssets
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
            is ShopIntent.ClearError -> StateUpdater.update(state) { copy(purchase = intent.prompt) }
        }
    }

    /**
     * A failed load leaves the previous list in place, since the list is cleared only on success.
     */
    private fun load() {
        StateUpdater.update(state) { copy(loading = true) }
        launch(
            block = { ApiService.get().shopGoods(buildRequestParams()).apiResult().data },
            finallyBlock = { StateUpdater.update(state) { copy(loading = false) } },
            onSuccess = {
                skus.clear()
                skus.addAll(it)
            }
        )
    }

    /**
     * The reward dialog uses the tapped sku's goodsType and goodsNum rather than result.sku, with
     * goodsNum narrowed to Int.
     */
    private fun purchase(sku: ShopSku) {
        StateUpdater.update(state) { copy(loading = true) }
        // showToast is off, so the error reaches the user only through the purchase prompt.
        launch(
            block = { ApiService.get().shopBuy(RequestBodies.goods(sku.goodsId), buildRequestParams()).apiResult().data },
            finallyBlock = { StateUpdater.update(state) { copy(loading = false) } },
            onSuccess = { result ->
                // Every sku shows the tickets owned, so the whole list is replaced.
                skus.clear()
                skus.addAll(result.goods)
                UserAssets.update(result.assetsVO)
                GlobalViewModelHolder.get().handleAction(GlobalAction.ShowDialog(RewardDialogState(true, sku.goodsType, sku.goodsNum.toInt())))
            },
            onError = { e -> StateUpdater.update(state) { copy(purchase = PurchasePrompt(e.errorMessage(), sku)) } },
            showToast = false
        )
    }
}
