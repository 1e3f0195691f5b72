package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** Privacy consent: agreeing stores it and runs [onAgree]; refusing ends the game. */
object qm {
    @Composable
    fun a(onAgree: () -> Unit) {
        if (!bm.b().uiStateLazy.value.showPrivacy) return
        val context = LocalContext.current
        PrivacyDialog(
            onAgreeCallback = {
                oc.agreePrivacy()
                bm.b().handleAction(xl.j(false))
                onAgree()
            },
            onDisAgreeCallback = { findActivity(context)?.finish() }
        )
    }
}
