package androidx.core

import androidx.compose.runtime.Composable
import com.belbetro.myminicity.compose.window.Dialog

/** Success (reward) dialog; closing it clears the dialog state. */
object sa0 {
    @Composable
    fun a() {
        if (bm.b().dialogStateLazy.value?.show != true) return
        Dialog(onDismissRequest = { bm.b().handleAction(xl.g) }) {
            ea.a()()
        }
    }
}
