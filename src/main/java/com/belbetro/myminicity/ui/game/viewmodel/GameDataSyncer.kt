package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiService
import androidx.core.RequestBodies

class GameDataSyncer(
    private val raw: String,
    private val model: MGameViewModel
) {
    /**
     * raw goes through RequestBodies.gameData first; only the result's data is returned.
     */
    suspend operator fun invoke(): Any? =
        ApiService.get().syncGame(
            RequestBodies.gameData(raw),
            model.buildRequestParams()
        ).apiResult().data
}
