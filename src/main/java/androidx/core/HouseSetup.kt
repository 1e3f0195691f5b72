package androidx.core

import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.CoroutineScope

object HouseSetup {
    /** Readies a new or restored house for the board: it shows without a merge animation. */
    fun prepare(house: House, scope: CoroutineScope) {
        house.isMerge = false
    }
}
