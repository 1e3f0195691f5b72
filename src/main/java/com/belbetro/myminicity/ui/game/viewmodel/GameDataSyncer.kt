package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiService
import androidx.core.RequestBodies

class GameDataSyncer(
    private val raw: String,
    private val model: MGameViewModel
) {
    /**
     * raw goes through RequestBodies.a.k first; only the result's data is returned.
     */
    suspend operator fun invoke(): Any? =
        ApiService.e.i().s(
            RequestBodies.a.k(raw),
            model.buildRequestParams()
        ).apiResult().data
}
