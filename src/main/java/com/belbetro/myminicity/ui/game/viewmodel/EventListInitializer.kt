package com.belbetro.myminicity.ui.game.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.d90

object EventListInitializer : () -> SnapshotStateList<d90> {
    override fun invoke(): SnapshotStateList<d90> = mutableStateListOf()
}
