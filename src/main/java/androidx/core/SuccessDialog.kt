package androidx.core

import androidx.compose.runtime.Composable
import com.belbetro.myminicity.compose.window.Dialog

/** Success (reward) dialog; closing it clears the dialog state. */
object SuccessDialog {
    @Composable
    fun a() {
        if (GlobalViewModelHolder.b().dialogStateLazy.value?.show != true) return
        Dialog(onDismissRequest = { GlobalViewModelHolder.b().handleAction(GlobalAction.g) }) {
            SuccessDialogContent.a()()
        }
    }
}
