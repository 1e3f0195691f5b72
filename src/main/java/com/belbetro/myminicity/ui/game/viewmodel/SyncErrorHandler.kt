/*
 * Suspending callback taking an ApiException; its body performs no action.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.core.ApiException

class SyncErrorHandler {
    suspend operator fun invoke(error: ApiException) {
    }
}
