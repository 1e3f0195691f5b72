package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GamePrefs

class ClickHandler(private val model: MGameViewModel) : (Int) -> Unit {
    /**
     * Effect 3 is handled directly; 4–6 and 9–15 open a panel; any other effect changes level only
     * above GamePrefs.rewardedLevel().
     */
    override fun invoke(effect: Int) {
        when (effect) {
            3 -> model.changeHouseListSizeWithType3(effect)
            4 -> model.changeHouseListSize(8, effect)
            5 -> model.changeHouseListSize(9, effect)
            6 -> model.changeHouseListSize(10, effect)
            9 -> model.changeHouseListSize(3, effect)
            10 -> model.changeHouseListSize(7, effect)
            11 -> model.changeHouseListSize(11, effect)
            12 -> model.changeHouseListSize(12, effect)
            13 -> model.changeHouseListSize(13, effect)
            14 -> model.changeHouseListSize(14, effect)
            15 -> model.changeHouseListSize(15, effect)
            else -> if (effect > GamePrefs.rewardedLevel()) model.setPanelVisibility(true, effect, false)
        }
    }
}
