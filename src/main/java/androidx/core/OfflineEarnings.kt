/*
 * Entry point that shows OfflineRewardDialog with no arguments.
 */
package androidx.core

import androidx.compose.runtime.Composable

/** Offline earnings. */
object OfflineEarnings {
    @Composable
    fun Show() {
        OfflineRewardDialog()
    }
}
