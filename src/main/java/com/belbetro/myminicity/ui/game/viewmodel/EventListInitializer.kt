/*
 * Creates an empty Compose snapshot list of SpecialOffer items, a separate list instance on every
 * call.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.SpecialOffer

object EventListInitializer : () -> SnapshotStateList<SpecialOffer> {
    override fun invoke(): SnapshotStateList<SpecialOffer> = mutableStateListOf()
}
