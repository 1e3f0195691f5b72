/*
 * Applies a loaded House list to MGameViewModel, creating empty game data when the list is empty,
 * else replacing houseList and ending loading.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.BoardRules
import androidx.core.StateUpdater
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HouseListUpdater(private val model: MGameViewModel) {
    suspend operator fun invoke(houseList: List<House>) {
        if (houseList.isEmpty()) {
            model.initEmptyGameData()
        } else {
            model.houseList.clear()
            model.houseList.addAll(houseList)
            // Launched as a separate job; the save is not awaited before loading ends.
            model.viewModelScope.launch(Dispatchers.Main) {
                BoardRules.save(model.houses)
            }
            // Fixed one-second pause before clearing isLoading.
            delay(1000L)
            StateUpdater.update(model.gameState) { copy(isLoading = false) }
        }
    }
}
