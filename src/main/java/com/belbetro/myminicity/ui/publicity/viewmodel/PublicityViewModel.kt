/*
 * Loads and records publicity actions and counts down the publicity time left. Both the load and
 * the proceed command go through request. It flags loading, copies the answer's counters into
 * PublicityState and restarts a millisecond ticker from remainTime. OnDismiss only stops the
 * ticker; the state stays as it was.
 */
package com.belbetro.myminicity.ui.publicity.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.PublicityState
import androidx.core.PublicityUiCommand
import androidx.core.RequestBodies
import androidx.core.StateUpdater
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.ApiResponse
import com.belbetro.myminicity.http.bean.publicity.PublicityBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The shop's publicity: favourites, previews and the publicity time left (ms, ticking). */
class PublicityViewModel : BaseViewModel() {
    private val state = mutableStateOf(PublicityState())
    val publicityState: State<PublicityState> get() = state

    /**
     * Milliseconds left, kept apart from state; each tick writes only this value.
     */
    private val remaining = mutableLongStateOf(0L)
    val remainingTime: State<Long> get() = remaining

    private var ticker: Job? = null

    fun handle(command: PublicityUiCommand) {
        when (command) {
            PublicityUiCommand.LoadState -> request { ApiService.get().publicityInfo(buildRequestParams()) }
            PublicityUiCommand.OnDismiss -> ticker?.cancel()
            is PublicityUiCommand.Proceed -> request {
                ApiService.get().publicity(RequestBodies.type(command.type), buildRequestParams())
            }
        }
    }

    private fun request(call: suspend () -> ApiResponse<PublicityBean>) {
        StateUpdater.update(state) { copy(loading = true) }
        launch(
            block = { call().apiResult().data },
            finallyBlock = { StateUpdater.update(state) { copy(loading = false) } },
            onSuccess = {
                StateUpdater.update(state) {
                    // Copies the counters field by field; the loading flag is left to the finally
                    // block.
                    copy(
                        totalPreviewMillis = it.totalPreviewMillis,
                        favoriteTimes = it.favoriteTimes,
                        reachedMax = it.reachedMax,
                        totalPreviewRemainTimes = it.totalPreviewRemainTimes,
                        hasPreviewTimes = it.hasPreviewTimes
                    )
                }
                startTicker(it.remainTime)
            }
        )
    }

    /**
     * For example, 2500 ms ticks to 1500, then 500, then 0 over three seconds, because each step
     * subtracts 1000 and clamps at zero. A start value of 0 or less never enters the loop.
     */
    private fun startTicker(millis: Long) {
        // Each answer cancels the old ticker, so only one loop decrements remaining.
        ticker?.cancel()
        remaining.longValue = millis
        ticker = viewModelScope.launch {
            while (remaining.longValue > 0) {
                delay(1000)
                remaining.longValue = (remaining.longValue - 1000).coerceAtLeast(0)
            }
        }
    }
}
