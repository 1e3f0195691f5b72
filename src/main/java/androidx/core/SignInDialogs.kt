package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

/** Sign-in outcome dialogs: the error (retry signs in again, close ends the game) and the update. */
object SignInDialogs {
    @Composable
    fun Show() {
        val state = GlobalViewModelHolder.get().uiStateLazy.value
        val context = LocalContext.current
        state.error?.let { error ->
            ErrorDialog(
                code = error.code,
                onRetryAction = { GlobalViewModelHolder.get().handleAction(GlobalAction.Retry) },
                onCancelAction = { findActivity(context)?.finish() }
            )
        }
        state.update?.let { update ->
            // A forced update is locked: it has no cancel button and stays open.
            var shown by remember(update) { mutableStateOf(true) }
            if (shown) {
                UrlDialog(
                    locked = update.force == true,
                    url = update.updateUrl.orEmpty(),
                    onDismissCallback = { shown = false }
                )
            }
        }
    }
}
