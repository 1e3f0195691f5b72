/*
 * Supplies one composable lambda that shows a centred LoadingIndicator, filling the available
 * area, while the global view model's loading flag is true.
 */
package androidx.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Content of LoadingLayer: the global loading indicator. */
object GlobalLoading {
    private val loading: @Composable () -> Unit = {
        if (GlobalViewModelHolder.get().uiStateLazy.value.loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoadingIndicator()
            }
        }
    }

    /**
     * Returns the same stored lambda on every call.
     */
    fun content(): @Composable () -> Unit = loading
}
