/*
 * Routes a reached level number to MGameViewModel, choosing a house-list resize or the reward
 * panel from a fixed table of levels.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.GamePrefs

class ClickHandler(private val model: MGameViewModel) : (Int) -> Unit {
    /**
     * Levels 3–6 and 9–15 add cells to the board; every newly reached level above
     * GamePrefs.rewardedLevel() opens the level-reward panel.
     */
    override fun invoke(level: Int) {
        // The branches exclude each other: levels that resize the house list never reach the
        // reward check, so only levels such as 1, 2, 7, 8 or 16 and above can open the panel, and
        // only when they exceed the stored rewarded level.
        when (level) {
            3 -> model.changeHouseListSizeWithType3(level)
            4 -> model.changeHouseListSize(8, level)
            5 -> model.changeHouseListSize(9, level)
            6 -> model.changeHouseListSize(10, level)
            9 -> model.changeHouseListSize(3, level)
            10 -> model.changeHouseListSize(7, level)
            11 -> model.changeHouseListSize(11, level)
            12 -> model.changeHouseListSize(12, level)
            13 -> model.changeHouseListSize(13, level)
            14 -> model.changeHouseListSize(14, level)
            15 -> model.changeHouseListSize(15, level)
            else -> if (level > GamePrefs.rewardedLevel()) model.setPanelVisibility(true, level, false)
        }
    }
}
