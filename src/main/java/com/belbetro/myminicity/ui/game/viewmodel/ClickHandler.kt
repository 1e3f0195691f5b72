package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.oc

class ClickHandler(private val model: MGameViewModel) : (Int) -> Unit {
    /**
     * Effect 3 is handled directly; 4–6 and 9–15 open a panel; any other effect changes level only
     * above oc.a.p().
     */
    override fun invoke(effect: Int) {
        when (effect) {
            3 -> model.handleEffect(effect)
            4 -> model.openPanel(8, effect)
            5 -> model.openPanel(9, effect)
            6 -> model.openPanel(10, effect)
            9 -> model.openPanel(3, effect)
            10 -> model.openPanel(7, effect)
            11 -> model.openPanel(11, effect)
            12 -> model.openPanel(12, effect)
            13 -> model.openPanel(13, effect)
            14 -> model.openPanel(14, effect)
            15 -> model.openPanel(15, effect)
            else -> if (effect > oc.a.p()) model.onLevelChanged(true, effect, false)
        }
    }
}
