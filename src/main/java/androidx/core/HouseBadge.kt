/*
 * Draws a small gold-coin image in the top-end corner of a house's board cell. The cell is placed
 * through HouseUtils from the house's uniqueId and the cell size in px. Its scale animates between
 * 1 and 1.2 as the shared pulse flag flips, so the caller makes the badge bounce by toggling that
 * state.
 */
package androidx.core

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.dp
import com.belbetro.myminicity.R
import com.belbetro.myminicity.config.bean.House

/** Coin badge at the top end of a house's cell; it grows while the house pulses. */
@Composable
fun HouseBadge(house: House, cellSize: Int, pulse: MutableState<Boolean>) {
    // Animates with the default spec on every change of pulse, instead of jumping between sizes.
    val scale = animateFloatAsState(if (pulse.value) 1.2f else 1f)
    // zIndex uniqueId + 0.5 layers badges of later cells over those of earlier ones; for example,
    // cell 5 gets 5.5 and sits above cell 4 at 4.5.
    Box(
        modifier = Modifier
            .width(HouseUtils.dpOf(cellSize))
            .absoluteOffset { HouseUtils.offsetOf(house.uniqueId, cellSize) }
            .zIndex(house.uniqueId + 0.5f),
        contentAlignment = Alignment.TopEnd
    ) {
        Image(
            painter = painterResource(R.drawable.pic_gold),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 4.dp, end = 4.dp)
                .width(14.dp)
                .scale(scale.value)
        )
    }
}
