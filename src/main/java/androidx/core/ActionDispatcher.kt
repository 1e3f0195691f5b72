/*
 * Turns the current action code of the screen state into hub events when invoked: code 1 opens
 * GameData.level, code 2 confirms.
 */
package androidx.core

import androidx.compose.runtime.State

class ActionDispatcher(private val uiState: State<UpdateScreenState>) : () -> Unit {
    override operator fun invoke() {
        val command = uiState.value.action
        if (command != 1) {
            if (command == 2) {
                EventHub.instance.post(GameEvent.Confirm)
            }
        } else {
            EventHub.instance.post(GameEvent.OpenLevel(GameData.level))
        }
        // Posted for every code, after any OpenLevel or Confirm event.
        EventHub.instance.post(GameEvent.Back)
    }
}
