/*
 * Shows a dialog that cannot be dismissed, driven by the prompt code in the global UI state. Each
 * code maps to a message string, and a close action finishes the host activity.
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog

/** Blocking prompt (BlockingPrompt): it cannot be dismissed; its only button ends the game. */
object BlockingPromptDialog {
    @Composable
    fun Show() {
        // While prompt is null nothing is composed; once the state holds a prompt, the dialog
        // appears on the next recomposition.
        val prompt = GlobalViewModelHolder.get().uiStateLazy.value.prompt ?: return
        val context = LocalContext.current
        // The empty dismiss handler, together with both options set to false, keeps outside taps
        // and Back from closing the dialog.
        Dialog(onDismissRequest = {}, options = DialogOptions(cancelable = false, dismissOnBackPress = false)) {
            Column(
                Modifier.width(296.dp).background(Color.White, RoundedCornerShape(16.dp)).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Codes 1 to 4 get their own messages; 5 and any other value fall to the banned
                // message.
                Text(
                    text = stringResource(
                        when (prompt.code) {
                            1 -> R.string.prompt_xposed
                            2 -> R.string.prompt_root
                            3 -> R.string.prompt_region
                            4 -> R.string.prompt_emulator
                            else -> R.string.prompt_banned
                        }
                    ),
                    color = colorResource(R.color.primaryColor),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                // When findActivity returns null, the tap does nothing; otherwise finishing the
                // activity is the dialog's only way out.
                Text(
                    text = stringResource(R.string.close),
                    modifier = Modifier.padding(top = 16.dp).clickable { findActivity(context)?.finish() },
                    color = colorResource(R.color.lineBlue),
                    fontSize = 20.sp
                )
            }
        }
    }
}
