package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.p5

/**
 * Each call builds a new state holder around a no-argument p5.
 */
object UiStateInitializer : () -> MutableState<p5> {
    override fun invoke(): MutableState<p5> = mutableStateOf(p5())
}
