package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.belbetro.myminicity.app.App

// Provides the display density with a fixed font scale to the content.
@Composable
fun LoadingLayer() {
    // A font scale of 1f makes sp sizes ignore the user's system font size setting.
    CompositionLocalProvider(
        LocalDensity provides Density(App.appContext().resources.displayMetrics.density, 1f),
        content = GlobalLoading.content()
    )
}
