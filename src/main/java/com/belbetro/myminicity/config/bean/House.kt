package com.belbetro.myminicity.config.bean

import org.litepal.crud.LitePalSupport

/**
 * One cell of the 4x4 board, stored by LitePal and sent in the game save.
 * uniqueId is the cell (0-15, row by row); type is the house level, -1 for an empty cell;
 * isMerge marks a level reached by a merge (HouseContent animates it); boxStatus is 0 for a
 * plain house and 1 or 2 for a closed box, opened by a tap.
 */
class House(
    var uniqueId: Int = 0,
    var type: Int = -1,
    var isMerge: Boolean = false,
    var boxStatus: Int = 0
) : LitePalSupport() {
    override fun toString(): String = "House(uniqueId=$uniqueId, type=$type, isMerge=$isMerge, boxStatus=$boxStatus)"
}
