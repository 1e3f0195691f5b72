/*
 * Loads and raises the two boost levels through one request path. Both events call the server,
 * store the returned UpgradeBean in the UI state and push its assets, when present, to UserAssets.
 * isLoading is set before the call and cleared in the finally block.
 */
package com.belbetro.myminicity.ui.upgrade.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.RequestBodies
import androidx.core.StateUpdater
import androidx.core.UpgradeEvents
import androidx.core.UpgradeUiState
import androidx.core.UserAssets
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.upgrade.UpgradeBean

/** The two boosts; the server keeps their levels and takes the gold of each new level. */
class UpgradeViewModel : BaseViewModel() {
    private val state = mutableStateOf(UpgradeUiState())
    fun uiState(): State<UpgradeUiState> = state

    fun onEvent(event: UpgradeEvents) {
        when (event) {
            UpgradeEvents.Load -> request { ApiService.get().upgradeInfo(buildRequestParams()) }
            is UpgradeEvents.Level -> request { ApiService.get().upgrade(RequestBodies.type(event.level), buildRequestParams()) }
        }
    }

    /**
     * A Level event sends event.level as the request body's type. An answer with no assetsVO
     * leaves the stored assets untouched.
     */
    private fun request(call: suspend () -> ApiResponse<UpgradeBean>) {
        StateUpdater.update(state) { copy(isLoading = true) }
        launch(
            block = { call().apiResult().data },
            finallyBlock = { StateUpdater.update(state) { copy(isLoading = false) } },
            onSuccess = {
                StateUpdater.update(state) { copy(info = it) }
                it.assetsVO?.let { assets -> UserAssets.update(assets) }
            }
        )
    }
}
