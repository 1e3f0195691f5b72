/*
 * Loads and activates the advanced tier through one shared request path. Both intents send a
 * server call, and its ActivationInfoBean answer replaces the screen state and is also pushed to
 * AdvancedState. isLoading is set before the call and cleared in the finally block, so it falls
 * back on success and on failure alike.
 */
package com.belbetro.myminicity.ui.activation.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ActivationIntent
import androidx.core.ActivationUiState
import androidx.core.AdvancedState
import androidx.core.ApiService
import androidx.core.StateUpdater
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean

/** The advanced tier: its requirements, and the activation once they are met. */
class ActivationViewModel : BaseViewModel() {
    private val state = mutableStateOf(ActivationUiState())
    val uiState: State<ActivationUiState> get() = state

    fun dispatch(intent: ActivationIntent) {
        when (intent) {
            ActivationIntent.LoadInfo -> request { ApiService.get().activationInfo(buildRequestParams()) }
            ActivationIntent.Activate -> request { ApiService.get().activate(buildRequestParams()) }
        }
    }

    private fun request(call: suspend () -> ApiResponse<ActivationInfoBean>) {
        StateUpdater.update(state) { copy(isLoading = true) }
        // canActivate needs three things: login only when the tier requires it, a non-negative
        // turntable requirement that the current count meets, and no activation yet. For example,
        // requireBigTurntable 3 with currentBigTurntable 2 leaves it false.
        launch(
            block = { call().apiResult().data },
            finallyBlock = { StateUpdater.update(state) { copy(isLoading = false) } },
            onSuccess = { info ->
                val met = (!info.requireLogin || info.currentIsLogin) && info.requireBigTurntable >= 0 &&
                    info.currentBigTurntable >= info.requireBigTurntable
                StateUpdater.update(state) { copy(info = info, isActivated = info.activated, canActivate = met && !info.activated) }
                AdvancedState.update(info)
            }
        )
    }
}
