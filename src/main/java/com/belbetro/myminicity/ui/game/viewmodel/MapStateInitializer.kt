package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.GameUiState

/**
 * Each call builds a new state holder around a no-argument GameUiState.
 */
object MapStateInitializer : () -> MutableState<GameUiState> {
    override fun invoke(): MutableState<GameUiState> = mutableStateOf(GameUiState())
}
