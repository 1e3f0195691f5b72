package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Game runtime: highest level, coins and the time away. */
class GameProgress private constructor() {
    companion object {
        private val level = mutableStateOf(1)
        private val coins = mutableStateOf(0.0)

        fun highestLevel(): State<Int> = level

        fun coins(): State<Double> = coins

        fun setHighestLevel(highestLevel: Int) {
            level.value = highestLevel
            GamePrefs.setHighestLevel(highestLevel)
        }

        fun setCoins(totalCoins: Double) {
            coins.value = totalCoins
            GamePrefs.setCoins(totalCoins)
        }

        /** Loads the saved progress at launch. */
        fun load() {
            level.value = GamePrefs.highestLevel()
            coins.value = GamePrefs.coins()
        }

        /** The moment the player leaves the game. */
        fun leaveTime(): Long = System.currentTimeMillis()

        /**
         * Back in the game: once signed in during this run, the time since the stored leave (at
         * least a minute) is offered as offline earnings, and the stored time is used up.
         */
        fun offerOfflineEarnings() {
            val left = GamePrefs.pauseTime()
            if (left <= 0L || GlobalViewModelHolder.get().uiStateLazy.value.authCount == 0) return
            GamePrefs.setPauseTime(0L)
            val away = System.currentTimeMillis() - left
            if (away >= 60_000L) {
                GameViewModelHolder.get().handleAction(GameAction.OfflineEarnings(away, true))
            }
        }
    }
}
