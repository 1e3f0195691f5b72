@file:JvmName("FontWarmup")

package androidx.core

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font

// Touches Font's companion when this file class is loaded.
private val fontCompanion = Font.Companion

@ExperimentalTextApi
fun warmUpFonts() {
}
