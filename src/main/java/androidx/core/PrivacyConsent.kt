/*
 * Shows the privacy dialog only while the global state asks for consent.
 */
package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** Privacy consent: agreeing stores it and runs [onAgree]; refusing ends the game. */
object PrivacyConsent {
    @Composable
    fun Show(onAgree: () -> Unit) {
        // Once the agree path sends ShowPrivacy(false), this check hides the dialog.
        if (!GlobalViewModelHolder.get().uiStateLazy.value.showPrivacy) return
        val context = LocalContext.current
        // On agree, consent is stored first, the flag is cleared next, and the caller's callback
        // runs last. On refusal, nothing happens if no Activity is found.
        PrivacyDialog(
            onAgreeCallback = {
                GamePrefs.agreePrivacy()
                GlobalViewModelHolder.get().handleAction(GlobalAction.ShowPrivacy(false))
                onAgree()
            },
            onDisAgreeCallback = { findActivity(context)?.finish() }
        )
    }
}
