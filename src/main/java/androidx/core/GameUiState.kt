package androidx.core

/**
 * Game board state held by MGameViewModel.
 * type: level of the house being dragged, -2 while nothing is dragged (HouseContent greys the
 * houses of other levels); showOfflineReward/offlineTime: the offline-earnings popup and the time
 * away it pays for; isModeSwitchVisible/viewMode: guide shown and guide step (13 = guide done).
 */
data class GameUiState(
    val isLoading: Boolean = true,
    val timeLeft: Long = 0L,
    val selectedPanel: SelectedPanel? = null,
    val type: Int = -2,
    val showOfflineReward: Boolean = false,
    val offlineTime: Long = 0L,
    val isModeSwitchVisible: Boolean = false,
    val viewMode: Int = 0
) {
    /** Coins earned while away: the time away (s) times the earning rate of the level reached. */
    val offlineEarnings: Double
        get() = offlineTime / 1000.0 * GameProgress.highestLevel().value

    companion object {
        /** Copy with a mask: a set bit i keeps field i of [s], a clear bit takes the argument. */
        fun copyWithMask(
            s: GameUiState, isLoading: Boolean, timeLeft: Long, selectedPanel: SelectedPanel?, type: Int,
            showOfflineReward: Boolean, offlineTime: Long, isModeSwitchVisible: Boolean, viewMode: Int,
            mask: Int, marker: Any?
        ): GameUiState = GameUiState(
            if (mask and 1 != 0) s.isLoading else isLoading,
            if (mask and 2 != 0) s.timeLeft else timeLeft,
            if (mask and 4 != 0) s.selectedPanel else selectedPanel,
            if (mask and 8 != 0) s.type else type,
            if (mask and 16 != 0) s.showOfflineReward else showOfflineReward,
            if (mask and 32 != 0) s.offlineTime else offlineTime,
            if (mask and 64 != 0) s.isModeSwitchVisible else isModeSwitchVisible,
            if (mask and 128 != 0) s.viewMode else viewMode
        )
    }
}
