/*
 * Composable content for an animated-visibility block that shows the current level's title and,
 * below it, its bonus as a percentage. Both texts sit in a top-aligned, horizontally centered
 * column. Both read the level from the shared state, so they recompose when that state changes.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belbetro.myminicity.R

class StatusColumnContent(private val uiState: State<UpdateScreenState>) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            val statusText = levelTitle(uiState.value.level)
            Text(statusText, color = colorResource(id = R.color.level_screen_bonus_prcent_text_color), fontSize = 24.sp)
            // The bonus fraction is scaled by 100 and truncated toward zero, so 0.25 gives "+25%"
            // and 0.199 gives "+19%", not 20, followed by the localized bonus word.
            val statusDetail = "+${(levelBonus(uiState.value.level) * 100).toInt()}% ${stringResource(id = R.string.bonus)}"
            Text(statusDetail, modifier = Modifier.padding(bottom = 4.dp), color = colorResource(id = R.color.level_screen_bonus_text_color), fontSize = 20.sp)
        }
    }
}
