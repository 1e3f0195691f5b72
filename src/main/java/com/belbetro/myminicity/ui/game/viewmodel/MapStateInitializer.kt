package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.rl

/**
 * Each call builds a new state holder around a no-argument rl.
 */
object MapStateInitializer : () -> MutableState<rl> {
    override fun invoke(): MutableState<rl> = mutableStateOf(rl())
}
