/*
 * Shows Compose content in a separate platform dialog window. Dialog() remembers one DialogWrapper
 * per host view and gives it the caller's composition context, so locals and state reach the
 * window. It shows the dialog when it enters composition, and dismisses it and disposes its
 * composition when it leaves. Each recomposition pushes the latest dismiss callback and options
 * into the wrapper. The content lambda is read through updated state, so new content reaches the
 * window without rebuilding it.
 */
package com.belbetro.myminicity.compose.window

import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalView
import androidx.core.DialogOptions
import androidx.core.WindowComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/** Shows [content] in its own screen-filling dialog window (hosted by [ee]); back calls [onDismissRequest] as [options] allow. */
@Composable
fun Dialog(
    onDismissRequest: () -> Unit,
    options: DialogOptions = DialogOptions(),
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    val parent = rememberCompositionContext()
    val currentContent by rememberUpdatedState(content)
    val dialog = remember(view) {
        DialogWrapper(view, onDismissRequest, options).apply { setContent(parent) { currentContent() } }
    }
    DisposableEffect(dialog) {
        dialog.show()
        onDispose {
            dialog.dismiss()
            // Dismissing only hides the window; disposeComposition releases the composition set up
            // in setContent.
            dialog.layout.disposeComposition()
        }
    }
    SideEffect { dialog.update(onDismissRequest, options) }
}

private class DialogWrapper(
    view: View,
    private var onDismissRequest: () -> Unit,
    private var options: DialogOptions
) : ComponentDialog(view.context) {
    val layout: WindowComposeView

    init {
        // ComponentDialog creates its window in its constructor, so it is already present here.
        val window = window!!
        // requestFeature has to run before setContentView installs the decor.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        layout = WindowComposeView(context, window)
        // The compose view lives in another window's tree, so the lifecycle, ViewModel and
        // saved-state owners are copied from the host view; without them the view cannot compose.
        layout.setViewTreeLifecycleOwner(view.findViewTreeLifecycleOwner())
        layout.setViewTreeViewModelStoreOwner(view.findViewTreeViewModelStoreOwner())
        layout.setViewTreeSavedStateRegistryOwner(view.findViewTreeSavedStateRegistryOwner())
        setContentView(layout)
        // As the field says, the window does not take the platform's default width: it fills the
        // screen, so the content gets the whole screen to lay itself out in (and no tap falls outside).
        if (!layout.usePlatformDefaultWidth) window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        onBackPressedDispatcher.addCallback(this) {
            // This reads the wrapper's fields, so later update() calls take effect here; back only
            // asks through onDismissRequest and never closes the dialog itself.
            if (this@DialogWrapper.options.dismissOnBackPress) this@DialogWrapper.onDismissRequest()
        }
        update(onDismissRequest, options)
    }

    fun setContent(parent: androidx.compose.runtime.CompositionContext, content: @Composable () -> Unit) =
        layout.setContent(parent, content)

    fun update(onDismissRequest: () -> Unit, options: DialogOptions) {
        this.onDismissRequest = onDismissRequest
        this.options = options
        // The dim flag is set or cleared on every update, so changing darkTheme applies to the
        // live window.
        if (options.darkTheme) window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    // The composition decides when the window goes; a cancel only asks through onDismissRequest.
    override fun cancel() {}
}
