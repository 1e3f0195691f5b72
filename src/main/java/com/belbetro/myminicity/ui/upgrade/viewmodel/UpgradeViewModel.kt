package com.belbetro.myminicity.ui.upgrade.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.UpgradeEvents
import androidx.core.UpgradeUiState
import androidx.core.mf0
import androidx.core.p90
import androidx.core.u40
import androidx.core.y30
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.upgrade.UpgradeBean

/** The two boosts; the server keeps their levels and takes the gold of each new level. */
class UpgradeViewModel : BaseViewModel() {
    private val state = mutableStateOf(UpgradeUiState())
    fun uiState(): State<UpgradeUiState> = state

    fun onEvent(event: UpgradeEvents) {
        when (event) {
            UpgradeEvents.Load -> request { u40.e.i().upgradeInfo(buildRequestParams()) }
            is UpgradeEvents.Level -> request { u40.e.i().upgrade(y30.type(event.level), buildRequestParams()) }
        }
    }

    private fun request(call: suspend () -> ApiResponse<UpgradeBean>) {
        p90.a(state) { copy(isLoading = true) }
        launch(
            block = { call().apiResult().data },
            finallyBlock = { p90.a(state) { copy(isLoading = false) } },
            onSuccess = {
                p90.a(state) { copy(info = it) }
                it.assetsVO?.let { assets -> mf0.h(assets) }
            }
        )
    }
}
