package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState
import com.belbetro.myminicity.http.bean.levelup.LevelUpDoubleBean

internal class ApplyDoubleReward(
    private val bean: LevelUpDoubleBean?,
    private val model: MGameViewModel
) : (LevelPanelState) -> LevelPanelState {
    /**
     * Mask 459 clears bits 2, 4 and 5, so the third, fifth and sixth fields are replaced.
     */
    override fun invoke(updateState: LevelPanelState): LevelPanelState {
        // A null bean, or a null reward in the panel state, stores null as the fifth field.
        val updatedReward = bean?.let {
            val coinsReward = it.doubleReward
            // Reads the current panel state's reward, keeping its other fields and replacing only
            // coins.
            model.panelUiState.value.reward?.copy(
                coins = coinsReward
            )
        }

        // Copy of the state; mask bits mark the fields kept from updateState
        return LevelPanelState.copyWithMask(updateState, false, 0, false, false, updatedReward, false, false, 0, null, 459, null)
    }
}
