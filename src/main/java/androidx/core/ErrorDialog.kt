/*
 * Shows a modal error dialog laid out with a ConstraintLayout, with the error box as the anchor
 * that every other element positions against. A crying image sits just above the box, a heading is
 * centred over the image, and the box holds a message chosen by the optional code. Below the box,
 * a painted retry button and a close text call the two callbacks. Dismissing the dialog from
 * outside goes through onCancelAction as well, so cancel and dismiss behave the same way.
 */
package androidx.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog

/**
 * The code may be null, and null or any value other than 502 shows the generic server error text.
 */
@Composable
fun ErrorDialog(
    code: Int? = null,
    onRetryAction: () -> Unit,
    onCancelAction: () -> Unit
) {
    Dialog(
        onDismissRequest = { onCancelAction() }
    ) {
        ConstraintLayout {
            // These references are created before any composable because the image links to
            // boxError and the close text links to tvTry before those elements are declared.
            val (imgCry, boxError, tvTry) = createRefs()
            PainterImage(
                painter = painterResource(id = R.drawable.img_cry),
                modifier = Modifier.constrainAs(imgCry) {
                    centerHorizontallyTo(parent)
                    // The negative margin pushes the image's bottom 14dp past the box's top, so
                    // the two overlap.
                    bottom.linkTo(boxError.top, margin = (-14).dp)
                }.width(296.dp)
            )
            val tvEx = createRef()
            Text(
                text = stringResource(id = R.string.restart),
                modifier = Modifier.constrainAs(tvEx) {
                    // Linking both the top and the bottom centres the heading vertically within
                    // the part of the image that sits above the box.
                    linkTo(top = imgCry.top, bottom = boxError.top)
                    centerHorizontallyTo(parent)
                },
                fontSize = 24.sp,
                color = colorResource(
                    id = R.color.primaryColor
                ),
            )

            PainterImage(
                painter = painterResource(id = R.drawable.drawable_box_error),
                modifier = Modifier.constrainAs(boxError) {
                    centerHorizontallyTo(parent)
                    // A bias of 0.45 places the box slightly above the dialog's vertical middle.
                    centerVerticallyTo(parent, bias = 0.45f)
                }.width(296.dp)
            )
            // A 502 response gets its own message
            val errorDescription = when (code) {
                502 -> R.string.server_error_res
                else -> R.string.server_error
            }
            val tvDescription = createRef()
            Text(
                text = stringResource(id = errorDescription),
                modifier = Modifier.constrainAs(tvDescription) {
                    // preferredWrapContent sizes the text to its content but keeps it within its
                    // constraints, so long messages wrap inside the box.
                    height = Dimension.preferredWrapContent
                    width = Dimension.preferredWrapContent
                    centerTo(boxError)
                }.padding(horizontal = 5.dp),
                fontSize = 16.sp,
                color = colorResource(
                    id = R.color.primaryColor
                ),
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(id = R.string.restart),
                modifier = Modifier.constrainAs(tvTry) {
                    // The button image fills the 142dp width, and the bottom padding after paint
                    // lifts the label slightly inside the painted button.
                    top.linkTo(boxError.bottom, margin = 17.dp)
                    centerHorizontallyTo(parent)
                }.clickable {
                    onRetryAction.invoke()
                }.width(142.dp)
                    .paint(painter = painterResource(id = R.drawable.button_slice3), contentScale = ContentScale.FillWidth)
                    .wrapContentHeight()
                    .padding(bottom = 4.dp),
                fontSize = 23.sp,
                color = Color.White,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(id = R.string.close),
                modifier = Modifier.constrainAs(createRef()) {
                    top.linkTo(tvTry.bottom, 6.dp)
                    centerHorizontallyTo(parent)
                }.clickable {
                    onCancelAction.invoke()
                },
                fontSize = 16.sp,
                color = colorResource(
                    id = R.color.lineBlue
                )
            )
        }
    }
}
