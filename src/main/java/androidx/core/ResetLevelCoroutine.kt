/*
 * Sets the held level state to 1 each time it is invoked.
 */
package androidx.core

import androidx.compose.runtime.MutableState

class ResetLevelCoroutine(private val level: MutableState<Int>) {
    operator fun invoke() {
        level.value = 1
    }
}
