package androidx.core

import androidx.compose.runtime.Composable

/** Offline earnings. */
object jy {
    @Composable
    fun a() {
        OfflineRewardDialog()
    }
}
