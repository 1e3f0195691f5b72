/*
 * Creates a new, empty Compose snapshot list for House items each time it is invoked, observable
 * by composition.
 */
package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belbetro.myminicity.config.bean.House

object HouseListStateInitializer : () -> SnapshotStateList<House> {
    override fun invoke(): SnapshotStateList<House> = mutableStateListOf()
}
