package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Game runtime: highest level, coins and the time away. */
class ol private constructor() {
    companion object a {
        private val level = mutableStateOf(1)
        private val coins = mutableStateOf(0.0)

        fun p(): State<Int> = level

        fun w(): State<Double> = coins

        fun y(highestLevel: Int) {
            level.value = highestLevel
            oc.setHighestLevel(highestLevel)
        }

        fun B(totalCoins: Double) {
            coins.value = totalCoins
            oc.setCoins(totalCoins)
        }

        /** Loads the saved progress at launch. */
        fun C() {
            level.value = oc.e()
            coins.value = oc.coins()
        }

        /** The moment the player leaves the game. */
        fun v(): Long = System.currentTimeMillis()

        /**
         * Back in the game: once signed in during this run, the time since the stored leave (at
         * least a minute) is offered as offline earnings, and the stored time is used up.
         */
        fun n() {
            val left = oc.pauseTime()
            if (left <= 0L || bm.b().uiStateLazy.value.authCount == 0) return
            oc.Q(0L)
            val away = System.currentTimeMillis() - left
            if (away >= 60_000L) {
                ql.b.b().handleAction(jl.o(away, true))
            }
        }
    }
}
