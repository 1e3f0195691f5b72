/*
 * Thin wrappers that fix the game's defaults for images, labels and the busy spinner, so callers
 * pass only what differs from them.
 */
package androidx.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** The game's image: a painter with no content description. */
@Composable
fun PainterImage(painter: Painter, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    // With a null contentDescription, accessibility services treat the image as decorative and
    // skip it.
    Image(painter = painter, contentDescription = null, modifier = modifier, contentScale = contentScale)
}

/** The game's label text. */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null
) {
    // Overflow is always Ellipsis, so text past maxLines (unlimited by default) ends in an
    // ellipsis instead of being cut off.
    Text(
        text = text, modifier = modifier, color = color, fontSize = fontSize, maxLines = maxLines,
        overflow = TextOverflow.Ellipsis, textAlign = textAlign
    )
}

/** The busy spinner drawn while a request runs. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    // The spinner is sized 48.dp and drawn white, with the size added after the caller's modifier
    // in the chain.
    CircularProgressIndicator(modifier = modifier.size(48.dp), color = Color.White)
}
