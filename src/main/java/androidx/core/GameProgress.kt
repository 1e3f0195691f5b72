package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Game runtime: highest level, coins and the time away. */
class GameProgress private constructor() {
    companion object a {
        private val level = mutableStateOf(1)
        private val coins = mutableStateOf(0.0)

        fun p(): State<Int> = level

        fun w(): State<Double> = coins

        fun y(highestLevel: Int) {
            level.value = highestLevel
            GamePrefs.setHighestLevel(highestLevel)
        }

        fun B(totalCoins: Double) {
            coins.value = totalCoins
            GamePrefs.setCoins(totalCoins)
        }

        /** Loads the saved progress at launch. */
        fun C() {
            level.value = GamePrefs.e()
            coins.value = GamePrefs.coins()
        }

        /** The moment the player leaves the game. */
        fun v(): Long = System.currentTimeMillis()

        /**
         * Back in the game: once signed in during this run, the time since the stored leave (at
         * least a minute) is offered as offline earnings, and the stored time is used up.
         */
        fun n() {
            val left = GamePrefs.pauseTime()
            if (left <= 0L || GlobalViewModelHolder.b().uiStateLazy.value.authCount == 0) return
            GamePrefs.Q(0L)
            val away = System.currentTimeMillis() - left
            if (away >= 60_000L) {
                GameViewModelHolder.b.b().handleAction(GameAction.o(away, true))
            }
        }
    }
}
