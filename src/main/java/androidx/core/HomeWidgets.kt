/*
 * Compose building blocks for the home screen and the tutorial: shadowed and outlined text, a
 * bobbing pointer hand, a fading highlight frame and the top balance bar, plus a platform
 * AlertDialog that confirms purchases. ShopHeader reads the player's assets from MainViewModel and
 * shows each balance through the private Balance row, which formats the amount with
 * MoneyFormatter. Highlight restarts its fade whenever the tutorial step in the given DialogState
 * changes, and reports each finished fade through its callback.
 */
package androidx.core

import android.app.AlertDialog
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel

/** Text with a drop shadow, as on the home entries. */
@Composable
fun ShadowText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit,
    fontColor: Color,
    shadowColor: Color,
    maxLines: Int = Int.MAX_VALUE
) {
    // The shadow is offset 2 px right and 2 px down, with a 2 px blur radius.
    Text(
        text = text, modifier = modifier, fontSize = fontSize, color = fontColor, maxLines = maxLines,
        style = TextStyle(shadow = Shadow(shadowColor, Offset(2f, 2f), 2f))
    )
}

/** Text drawn over its own outline. */
@Composable
fun OutlinedText(
    text: String,
    color: Color,
    outlineColor: Color,
    fontSize: TextUnit,
    outlineWidth: Dp,
    modifier: Modifier = Modifier
) {
    // Stroke takes a width in pixels, so the Dp outline width is converted with the current
    // density.
    val width = with(LocalDensity.current) { outlineWidth.toPx() }
    Box(modifier) {
        // The stroked copy is drawn first. The filled copy on top then hides the stroke's inner
        // half, and only the outer edge shows as an outline.
        Text(text, color = outlineColor, fontSize = fontSize, style = TextStyle(drawStyle = Stroke(width)))
        Text(text, color = color, fontSize = fontSize)
    }
}

/** The tutorial's pointing hand, bobbing up and down. */
@Composable
fun Hand(modifier: Modifier) {
    // Moves from 0 to -20 px (upward) over 500 ms, then back, repeating forever.
    val y by rememberInfiniteTransition(label = "hand").animateFloat(
        0f, -20f, infiniteRepeatable(tween(500), RepeatMode.Reverse), label = "hand"
    )
    PainterImage(painterResource(R.drawable.ic_arrow_hand), modifier.graphicsLayer { translationY = y })
}

/**
 * The tutorial's highlight frame for the current step; onConfirm runs each time a step's frame
 * has faded in.
 */
@Composable
fun Highlight(modifier: Modifier, state: State<DialogState>, onConfirm: () -> Unit) {
    // Remembered across recompositions, so only the effect below resets the alpha.
    val alpha = remember { Animatable(0f) }
    // Keyed on tutorialStep: a new step cancels any fade still running and starts again from 0.
    LaunchedEffect(state.value.tutorialStep) {
        alpha.snapTo(0f)
        alpha.animateTo(1f, tween(400))
        // Runs only after animateTo completes. If the step changes during the 400 ms fade, the
        // coroutine is cancelled and this call is skipped for the old step.
        onConfirm()
    }
    // The box has no content; it only draws a 340 by 64 dp frame with a 3 dp yellow rounded
    // border.
    Box(
        modifier
            .graphicsLayer { this.alpha = alpha.value }
            .size(340.dp, 64.dp)
            .border(3.dp, Color(0xFFFFFC00), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {}
}

/** Top bar: gold, diamonds and dc of the player, and the shop button (onAction). */
@Composable
fun ShopHeader(modifier: Modifier, model: MainViewModel, onAction: () -> Unit) {
    // While assets() holds null, every balance shows 0.
    val assets = model.assets().value
    Row(
        modifier.padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Balance(com.belbetro.common.R.drawable.compose_ic_coins, assets?.gold ?: 0)
        Balance(R.drawable.shop_diamond_icon, assets?.diamond ?: 0)
        Balance(R.drawable.shop_dc_icon, assets?.dc ?: 0)
        // Only the shop icon is clickable; the balances are not.
        PainterImage(painterResource(R.drawable.iv_entry_shop), Modifier.width(30.dp).clickable(onClick = onAction))
    }
}

@Composable
private fun Balance(icon: Int, amount: Number) {
    // RoundedCornerShape(50) means a 50 percent corner radius, which gives a pill shape over a
    // translucent black background.
    Row(
        Modifier.background(Color(0x66000000), RoundedCornerShape(50)).padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PainterImage(painterResource(icon), Modifier.padding(end = 4.dp).width(18.dp))
        // Takes any Number, so balances of different numeric types can share this row.
        Text(MoneyFormatter.format(amount), color = Color.White, fontSize = 14.sp)
    }
}

/** Asks before VOD tickets are spent; onConfirm runs on OK. */
fun showPurchaseConfirm(context: Context, onConfirm: () -> Unit) {
    // A platform dialog, not Compose. onConfirm runs only on the positive button; the null cancel
    // listener just closes the dialog.
    AlertDialog.Builder(context)
        .setMessage(R.string.purchase_confirm)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
