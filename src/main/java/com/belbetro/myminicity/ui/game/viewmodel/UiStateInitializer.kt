package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.LevelPanelState

/**
 * Each call builds a new state holder around a no-argument LevelPanelState.
 */
object UiStateInitializer : () -> MutableState<LevelPanelState> {
    override fun invoke(): MutableState<LevelPanelState> = mutableStateOf(LevelPanelState())
}
