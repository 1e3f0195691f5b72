package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.k2

class SyncErrorHandler {
    suspend operator fun invoke(error: k2) {
    }
}
