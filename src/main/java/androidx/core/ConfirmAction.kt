/*
 * Confirm callback that resets the selection to 0 and, on a finished level, may show a prompt. It
 * then posts a LevelUpdate event with false for the state's level.
 */
package androidx.core

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class ConfirmAction(
    private val selection: MutableState<Int>,
    private val uiState: State<UpdateScreenState>,
    private val context: Context
) : () -> Unit {
    override operator fun invoke() {
        selection.value = 0
        if (uiState.value.finished) {
            if (GameData.promptEnabled) {
                // The prompt is skipped when findActivity returns null for the context.
                findActivity(context)?.let { activity ->
                    ActivityPrompt.instance.show(activity)
                }
            }
        }
        EventHub.instance.post(GameEvent.LevelUpdate(false, uiState.value.level))
    }
}
