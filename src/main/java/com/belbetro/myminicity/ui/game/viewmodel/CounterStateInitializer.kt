/*
 * Supplies a new Compose integer state starting at zero on each call.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CounterStateInitializer : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
