/*
 * Holds the gift box screen state and runs the countdown until the box can be opened. Screen
 * actions arrive through dispatchAction, which either fetches the box state or opens the box
 * through ApiService. Each success writes remainTime, canOpen and loading into giftBoxState, then
 * changeCanOpen starts or stops a CountDownTimer that refreshes countdownText once a second. When
 * the timer runs out, the box is marked openable and MainViewModel gets a HomeEntryEvent so the
 * home entry can update. The timer lives outside the Compose state, so the Dispose action cancels
 * it.
 */
package com.belbetro.myminicity.ui.giftbox.viewmodel

import android.os.CountDownTimer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.ApiService
import androidx.core.GiftBoxAction
import androidx.core.GiftBoxUiState
import androidx.core.GlobalAction
import androidx.core.GlobalViewModelHolder
import androidx.core.HomeEntryEvent
import androidx.core.RewardDialogState
import androidx.core.StateUpdater
import androidx.core.UserAssets
import androidx.core.formatTime
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel
import kotlinx.coroutines.launch

class GiftBoxViewModel : BaseViewModel() {
    private val giftBoxState = mutableStateOf(GiftBoxUiState())
    fun getGiftBoxState(): State<GiftBoxUiState> = giftBoxState

    private val countdownText = mutableStateOf("")
    fun getCountdownText(): State<String> = countdownText

    /**
     * At most one timer is kept, because each new start cancels the previous one first.
     */
    private var timer: CountDownTimer? = null
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun changeCanOpen(canOpen: Boolean, model: MainViewModel) {
        viewModelScope.launch {
            // A countdown starts only when the box is closed and time remains. For example,
            // canOpen false with remainTime 0 goes to the else branch and only clears the timer.
            if (!canOpen && giftBoxState.value.remainTime > 0) {
                timer?.cancel()
                val totalTime = giftBoxState.value.remainTime
                // remainTime is used as the total in milliseconds, with a tick every 1000 ms. For
                // example, 90000 gives about 90 updates of countdownText.
                timer = object : CountDownTimer(totalTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        setCountdownText(millisUntilFinished.formatTime())
                    }

                    override fun onFinish() {
                        // The countdown is over, so the box can be opened now, and the home entry
                        // shows its dot.
                        StateUpdater.update(giftBoxState) { copy(remainTime = 0, canOpen = true) }
                        model.sendEvent(HomeEntryEvent.GiftBoxOpenable(true))
                        // Calling back with true goes to the else branch, which cancels and drops
                        // the finished timer.
                        changeCanOpen(true, model)
                    }
                }.start()
            } else {
                timer?.cancel()
                timer = null
            }
        }
    }

    /**
     * Every GiftBoxAction is routed to one private handler. Fetch and Open need the MainViewModel
     * so they can send home entry events.
     */
    fun dispatchAction(action: GiftBoxAction) {
        when (action) {
            is GiftBoxAction.Fetch -> getGifBoxState(action.model)
            is GiftBoxAction.Open -> openGiftBox(action.model)
            is GiftBoxAction.SetLoading -> setLoading(action.value)
            is GiftBoxAction.SetError -> setError(action.value)
            is GiftBoxAction.Dispose -> cancelTimer()
        }
    }

    private fun getGifBoxState(model: MainViewModel) {
        setLoading(true)
        launch(
            block = { ApiService.get().giftBoxState(buildRequestParams()).apiResult().data },
            onSuccess = { data ->
                data?.let {
                    val remainTimestamp = it.remainTime
                    StateUpdater.update(giftBoxState) {
                        copy(
                            remainTime = remainTimestamp,
                            canOpen = remainTimestamp <= 0,
                            loading = false
                        )
                    }
                    // The freshly written canOpen is passed on, so a countdown starts only when
                    // the server reports time left.
                    changeCanOpen(giftBoxState.value.canOpen, model)
                    model.sendEvent(HomeEntryEvent.GiftBoxOpenable(giftBoxState.value.canOpen))
                }
            },
            onError = { setLoading(false) })
    }

    private fun openGiftBox(model: MainViewModel) {
        setLoading(true)
        // After a successful open, assets, the reward dialog and the home entry event are sent
        // even when data is null, and the reward then falls back to 0.
        launch(
            block = { ApiService.get().openGiftBox(buildRequestParams()).apiResult().data },
            onSuccess = { data ->
                data?.let {
                    val remainTimestamp = it.remainTime
                    StateUpdater.update(giftBoxState) {
                        copy(remainTime = remainTimestamp, canOpen = remainTimestamp <= 0 , loading = false)
                    }
                    this@GiftBoxViewModel.changeCanOpen(giftBoxState.value.canOpen, model)
                }
                UserAssets.update(data?.assetsVO)
                GlobalViewModelHolder.get().handleAction(GlobalAction.ShowDialog(RewardDialogState(true, 1, data?.reward ?: 0)))
                model.sendEvent(HomeEntryEvent.GiftBoxOpenable(giftBoxState.value.canOpen))
            },
            onError = {
                // Only codes -100 and 502 are kept as an error state; any other failure just ends loading
                when (it.errorCode()) {
                    -100, 502 -> {
                        // The error code is stored next to the error flag, so the screen can tell
                        // the two kept codes apart.
                        StateUpdater.update(giftBoxState) {
                            copy(
                                loading = false,
                                error = true,
                                errorCode = it.errorCode()
                            )
                        }
                    }

                    else -> setLoading(false)
                }
            }
        )
    }

    /**
     * The SetError action calls this. It changes only the flag and leaves errorCode as it is.
     */
    private fun setError(value: Boolean) {
        StateUpdater.update(giftBoxState) { copy(error = value) }
    }

    private fun setLoading(value: Boolean) {
        StateUpdater.update(giftBoxState) { copy(loading = value) }
    }

    /**
     * onTick writes here, so the screen's text changes once per second while the countdown runs.
     */
    private fun setCountdownText(value: String) {
        countdownText.value = value
    }
}
