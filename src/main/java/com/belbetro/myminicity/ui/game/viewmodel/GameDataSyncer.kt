package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.u40
import androidx.core.y30

class GameDataSyncer(
    private val raw: String,
    private val model: MGameViewModel
) {
    /**
     * raw goes through y30.a.k first; only the result's data is returned.
     */
    suspend operator fun invoke(): Any? =
        u40.e.i().s(
            y30.a.k(raw),
            model.buildRequestParams()
        ).apiResult().data
}
