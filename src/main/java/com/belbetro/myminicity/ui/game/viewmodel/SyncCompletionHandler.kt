/*
 * Suspending completion callback that ignores its Void argument and returns Unit.
 */
package com.belbetro.myminicity.ui.game.viewmodel

class SyncCompletionHandler {
    suspend operator fun invoke(v: Void?) = Unit
}
