package androidx.core

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object SpecialItems {
    /** Places a special item: a house of its level in the first empty cell. */
    fun place(houses: SnapshotStateList<House>, scope: CoroutineScope, special: SpecialOffer) {
        val index = BoardRules.emptyCell(houses)
        if (index < 0) return
        houses[index] = House(houses[index].uniqueId, special.level)
        scope.launch { BoardRules.save(houses) }
    }
}
