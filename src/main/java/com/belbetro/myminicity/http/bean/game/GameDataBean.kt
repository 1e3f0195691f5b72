package com.belbetro.myminicity.http.bean.game

/** The saved board as uploaded (encrypted GameSyncBean JSON), null when none is saved. */
data class GameDataBean(val gameData: String? = null)
