/*
 * Keeps its composable content in Compose state and renders it through Content(). Its composition
 * is created only once setContent has linked a parent composition.
 */
package androidx.core

import android.content.Context
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView

/**
 * Compose view that hosts the content of a window.
 */
class WindowComposeView(
    context: Context,
    val window: Window
) : AbstractComposeView(context) {
    var usePlatformDefaultWidth: Boolean = false
    override var shouldCreateCompositionOnAttachedToWindow: Boolean = false
        private set

    /**
     * Backed by mutableStateOf, so assigning new content recomposes Content().
     */
    var content: @Composable () -> Unit by mutableStateOf(
        {}
    )

    @Composable
    override fun Content() {
        content()
    }

    fun setContent(parent: CompositionContext, content: @Composable () -> Unit) {
        // Set before createComposition so the new composition runs under the parent's.
        setParentCompositionContext(parent)
        this.content = content
        shouldCreateCompositionOnAttachedToWindow = true
        createComposition()
    }
}
