/*
 * Wraps content in a MaterialTheme whose typography uses the bundled comic font by default, so
 * Material text inside it uses that font unless a style overrides it.
 */
package androidx.core

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.belbetro.myminicity.R

/** The game's theme: its texts use the comic font. */
object GameTheme {
    /**
     * Built once, when the object is first used, and shared by every Apply call.
     */
    private val typography = Typography(defaultFontFamily = FontFamily(Font(R.font.comic)))

    @Composable
    fun Apply(content: @Composable () -> Unit) {
        MaterialTheme(typography = typography, content = content)
    }
}
