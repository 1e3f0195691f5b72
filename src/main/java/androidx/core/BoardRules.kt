package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * Board rules. A changed house is replaced by a new House in the list, so Compose sees the change.
 */
object BoardRules {
    /** Tap on a closed box: opens it, showing the house inside. */
    fun openBox(houses: SnapshotStateList<House>, position: Int, scope: CoroutineScope) {
        val house = houses.getOrNull(position) ?: return
        if (HouseUtils.isSpecial(house)) houses[position] = House(house.uniqueId, house.type)
    }

    /**
     * Drop of the house at [startPosition] at board position [dropPos]: onto a house of its level
     * the two merge into the next level in the target cell; onto an empty cell the house moves;
     * anything else snaps back. A merge that reaches a level above
     * the highest so far records it and calls [onUnlock] with it.
     */
    fun dropHouse(
        houses: SnapshotStateList<House>,
        startPosition: Int,
        dropPos: Offset,
        touchX: MutableState<Float>,
        touchY: MutableState<Float>,
        scope: CoroutineScope,
        onUnlock: (Int) -> Unit
    ) {
        touchX.value = 0f
        touchY.value = 0f
        val source = houses.getOrNull(startPosition) ?: return
        val cell = HouseUtils.cellAt(dropPos, HouseUtils.cellSize())
        val target = houses.indexOfFirst { it.uniqueId == cell }
        if (target < 0 || target == startPosition || source.type < 1 || HouseUtils.isSpecial(source)) return
        val dest = houses[target]
        if (dest.type == -1) {
            houses[target] = House(dest.uniqueId, source.type)
            houses[startPosition] = House(source.uniqueId, -1)
        } else if (dest.type == source.type && !HouseUtils.isSpecial(dest)) {
            val level = source.type + 1
            houses[target] = House(dest.uniqueId, level, isMerge = true)
            houses[startPosition] = House(source.uniqueId, -1)
            if (level > GameProgress.highestLevel().value) {
                GameProgress.setHighestLevel(level)
                onUnlock(level)
            }
        }
    }

    /**
     * Builds into the first empty cell: a closed box holding building [position] when
     * [isSpecial] (box 1 when bought, [specialType] 2; box 2 otherwise), else a house of the
     * current [level], which takes one from the build [counter] and needs one left.
     */
    fun build(
        houses: SnapshotStateList<House>,
        scope: CoroutineScope,
        position: Int,
        isSpecial: Boolean,
        specialType: Int,
        counter: MutableState<Int>,
        level: MutableState<Int>,
        isAuto: Boolean
    ) {
        val index = emptyCell(houses)
        if (index < 0) return
        val cell = houses[index].uniqueId
        if (isSpecial) {
            houses[index] = House(cell, position, boxStatus = if (specialType == 2) 1 else 2)
        } else {
            if (counter.value <= 0) return
            houses[index] = House(cell, level.value)
            counter.value -= 1
            GamePrefs.setCounter(level.value, counter.value)
        }
        scope.launch { save(houses) }
    }

    /** True while the board has an empty cell to build into. */
    fun hasEmptyCell(houses: List<House>): Boolean = emptyCell(houses) >= 0

    /** One save at a time, in the order they are asked for. */
    private val saver = Dispatchers.IO.limitedParallelism(1)

    /** Saves the board: the stored houses are replaced by the current ones. */
    suspend fun save(houses: List<House>) {
        val board = houses.toList()
        withContext(saver) {
            LitePal.deleteAll(House::class.java)
            LitePal.saveAll(board)
        }
    }

    /** Index of the empty cell that comes first on the board, -1 if none. */
    fun emptyCell(houses: List<House>): Int =
        houses.indices.filter { houses[it].type == -1 }.minByOrNull { houses[it].uniqueId } ?: -1
}
