/*
 * Sets the held level state to one less than GameData.level, so 5 becomes 4.
 */
package androidx.core

import androidx.compose.runtime.MutableState

class UpdateLevelCoroutine(private val level: MutableState<Int>) {
    operator fun invoke() {
        level.value = GameData.level - 1
    }
}
