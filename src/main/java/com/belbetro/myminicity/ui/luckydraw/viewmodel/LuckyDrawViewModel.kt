/*
 * Holds the daily wheel's data, its UI flags and its cooldown countdown, fed by two server calls:
 * load fetches the wheel, and draw spins it and returns the winning index. A draw counter makes a
 * load that was in flight when a draw was sent discard its answer, so older data never overwrites
 * the drawn result. Each accepted answer restarts a one-second cooldown ticker. A won prize
 * updates the user's assets, adds coins for earnings prizes and opens the global reward dialog.
 */
package com.belbetro.myminicity.ui.luckydraw.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiException
import androidx.core.ApiService
import androidx.core.GameProgress
import androidx.core.GlobalAction
import androidx.core.GlobalViewModelHolder
import androidx.core.LuckyDrawAction
import androidx.core.LuckyDrawCooldown
import androidx.core.LuckyDrawUiState
import androidx.core.RequestBodies
import androidx.core.RewardDialogState
import androidx.core.StateUpdater
import androidx.core.UserAssets
import androidx.core.onSignedIn
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.http.bean.luckydraw.LuckyDrawBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Today's wheel. After a draw, luckyDrawState().value.index is the slice won, for whoever turns
 * the wheel.
 */
class LuckyDrawViewModel : BaseViewModel() {
    private val luckyDraw = mutableStateOf(LuckyDrawBean())
    fun luckyDrawState(): State<LuckyDrawBean> = luckyDraw

    private val ui = mutableStateOf(LuckyDrawUiState())
    fun uiState(): State<LuckyDrawUiState> = ui

    private val timer = mutableStateOf(LuckyDrawCooldown())
    fun timerState(): State<LuckyDrawCooldown> = timer

    /**
     * The running cooldown coroutine; each restart cancels the previous one before launching a new
     * one.
     */
    private var ticker: Job? = null

    /** Draws sent so far: a wheel loaded before the latest of them is stale and dropped. */
    private var draws = 0

    init {
        // Loaded at sign-in too, for the home entry's dot.
        onSignedIn { load() }
    }

    fun onEvent(event: LuckyDrawAction) {
        when (event) {
            is LuckyDrawAction.Load -> load()
            is LuckyDrawAction.Draw -> draw(event.todayNum)
            is LuckyDrawAction.SetLoading -> StateUpdater.update(ui) { copy(loading = event.value) }
            is LuckyDrawAction.SetError -> StateUpdater.update(ui) { copy(error = event.value) }
        }
    }

    private fun load() {
        // Snapshot of the counter: if a draw is sent while this load is in flight, draws no longer
        // matches and the loaded wheel is ignored.
        val drawsBefore = draws
        StateUpdater.update(ui) { copy(loading = true) }
        launch(
            block = { ApiService.get().luckyDrawInfo(buildRequestParams()).apiResult().data },
            onSuccess = {
                if (drawsBefore == draws) {
                    luckyDraw.value = it
                    StateUpdater.update(ui) { copy(loaded = true, loading = false) }
                    startCooldown(it.cooldown)
                }
            },
            onError = { StateUpdater.update(ui) { copy(loading = false) } }
        )
    }

    private fun draw(todayNum: Int) {
        // Bumped before sending, so any load already in flight is treated as stale.
        draws++
        StateUpdater.update(ui) { copy(loading = true) }
        // An empty items list in the answer keeps the slices already shown, so result.index still
        // points into the wheel the user is looking at.
        launch(
            block = { ApiService.get().luckyDraw(RequestBodies.draw(todayNum), buildRequestParams()).apiResult().data },
            onSuccess = { result ->
                val items = result.items.ifEmpty { luckyDraw.value.items }
                luckyDraw.value = result.copy(items = items)
                StateUpdater.update(ui) { copy(loading = false) }
                startCooldown(result.cooldown)
                UserAssets.update(result.assetsVO)
                items.getOrNull(result.index)?.let {
                    // Minutes of earnings (type 3) are earned here, at the rate of the offline earnings,
                    // and the dialog shows the coins they give.
                    val amount = if (it.type == 3) it.number * 60 * GameProgress.highestLevel().value else it.number
                    // Only type 3 changes coins here; for example, number 5 at highest level 4
                    // adds 5 * 60 * 4 = 1200 coins.
                    if (it.type == 3) GameProgress.setCoins(GameProgress.coins().value + amount)
                    // For type 3 the dialog gets the computed coin amount rather than the raw
                    // number of minutes.
                    GlobalViewModelHolder.get().handleAction(GlobalAction.ShowDialog(RewardDialogState(true, it.type, amount)))
                }
            },
            onError = { e: ApiException ->
                // As for the gift box, only -100 and 502 keep an error state that offers a retry.
                when (e.errorCode()) {
                    -100, 502 -> StateUpdater.update(ui) { copy(loading = false, error = true, errorCode = e.errorCode()) }
                    else -> StateUpdater.update(ui) { copy(loading = false) }
                }
            }
        )
    }

    /**
     * Each tick replaces the cooldown with one second less, until LuckyDrawCooldown.isRunning()
     * turns false and the loop ends.
     */
    private fun startCooldown(seconds: Int) {
        // Cancelling first keeps two loops from decrementing the same timer.
        ticker?.cancel()
        timer.value = LuckyDrawCooldown(seconds.toLong())
        ticker = viewModelScope.launch {
            while (timer.value.isRunning()) {
                delay(1000)
                timer.value = LuckyDrawCooldown(timer.value.seconds() - 1)
            }
        }
    }
}
