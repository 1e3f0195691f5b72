package androidx.core

import androidx.compose.runtime.Composable
import com.belbetro.myminicity.compose.window.Dialog

/** Success (reward) dialog; closing it clears the dialog state. */
object SuccessDialog {
    @Composable
    fun Show() {
        if (GlobalViewModelHolder.get().dialogStateLazy.value?.show != true) return
        Dialog(onDismissRequest = { GlobalViewModelHolder.get().handleAction(GlobalAction.CloseDialog) }) {
            SuccessDialogContent.current()()
        }
    }
}
