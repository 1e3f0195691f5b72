package com.belbetro.myminicity.config.bean.sync

import com.belbetro.myminicity.config.bean.House

/** The saved game, sent as JSON encrypted with o/ProtocolKey. */
data class GameSyncBean(
    val highestLevel: Int = 0,
    val content: List<House> = emptyList(),
    val shopData: String? = null,
    val version: Int = 0,
    val totalCoins: Double = 0.0
)
