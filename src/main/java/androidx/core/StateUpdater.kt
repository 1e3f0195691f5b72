package androidx.core

import androidx.compose.runtime.MutableState

/** State update: replaces the value with the one the update derives from it. */
object StateUpdater {
    fun <T> update(state: MutableState<T>, update: T.() -> T) {
        state.value = state.value.update()
    }
}
