package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.LevelPanelState
import com.belbetro.myminicity.http.bean.levelup.LevelUpBean

/**
 * Mask 483 sets the third field false, the fourth true, and the fifth to bean.
 */
internal class SetLevelUpBean(private val bean: LevelUpBean) : (LevelPanelState) -> LevelPanelState {
    // Copy of the state; mask bits mark the fields kept from updateState
    override fun invoke(updateState: LevelPanelState): LevelPanelState =
        LevelPanelState.copyWithMask(updateState, false, 0, false, true, bean, false, false, 0, null, 483, null)
}
