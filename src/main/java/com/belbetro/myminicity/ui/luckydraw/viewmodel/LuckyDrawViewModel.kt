package com.belbetro.myminicity.ui.luckydraw.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.bm
import androidx.core.k2
import androidx.core.mf0
import androidx.core.onSignedIn
import androidx.core.ol
import androidx.core.p90
import androidx.core.ta0
import androidx.core.u40
import androidx.core.vu
import androidx.core.wu
import androidx.core.xl
import androidx.core.xu
import androidx.core.y30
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

    private val ui = mutableStateOf(xu())
    fun uiState(): State<xu> = ui

    private val timer = mutableStateOf(wu())
    fun timerState(): State<wu> = timer

    private var ticker: Job? = null

    /** Draws sent so far: a wheel loaded before the latest of them is stale and dropped. */
    private var draws = 0

    init {
        // Loaded at sign-in too, for the home entry's dot.
        onSignedIn { load() }
    }

    fun onEvent(event: vu) {
        when (event) {
            is vu.c -> load()
            is vu.b -> draw(event.todayNum)
            is vu.a -> p90.a(ui) { copy(loading = event.value) }
            is vu.d -> p90.a(ui) { copy(error = event.value) }
        }
    }

    private fun load() {
        val drawsBefore = draws
        p90.a(ui) { copy(loading = true) }
        launch(
            block = { u40.e.i().luckyDrawInfo(buildRequestParams()).apiResult().data },
            onSuccess = {
                if (drawsBefore == draws) {
                    luckyDraw.value = it
                    p90.a(ui) { copy(loaded = true, loading = false) }
                    startCooldown(it.cooldown)
                }
            },
            onError = { p90.a(ui) { copy(loading = false) } }
        )
    }

    private fun draw(todayNum: Int) {
        draws++
        p90.a(ui) { copy(loading = true) }
        launch(
            block = { u40.e.i().luckyDraw(y30.draw(todayNum), buildRequestParams()).apiResult().data },
            onSuccess = { result ->
                val items = result.items.ifEmpty { luckyDraw.value.items }
                luckyDraw.value = result.copy(items = items)
                p90.a(ui) { copy(loading = false) }
                startCooldown(result.cooldown)
                mf0.h(result.assetsVO)
                items.getOrNull(result.index)?.let {
                    // Minutes of earnings (type 3) are earned here, at the rate of the offline earnings,
                    // and the dialog shows the coins they give.
                    val amount = if (it.type == 3) it.number * 60 * ol.p().value else it.number
                    if (it.type == 3) ol.B(ol.w().value + amount)
                    bm.b.b().handleAction(xl.l(ta0(true, it.type, amount)))
                }
            },
            onError = { e: k2 ->
                // As for the gift box, only -100 and 502 keep an error state that offers a retry.
                when (e.b()) {
                    -100, 502 -> p90.a(ui) { copy(loading = false, error = true, errorCode = e.b()) }
                    else -> p90.a(ui) { copy(loading = false) }
                }
            }
        )
    }

    private fun startCooldown(seconds: Int) {
        ticker?.cancel()
        timer.value = wu(seconds.toLong())
        ticker = viewModelScope.launch {
            while (timer.value.d()) {
                delay(1000)
                timer.value = wu(timer.value.c() - 1)
            }
        }
    }
}
