/*
 * Shows a modal dialog with a header image, title, central image, subtitle text, a button that
 * passes `url` to `openBrowser`, and an optional cancel text. Every element is placed inside a
 * `ConstraintLayout`, and most are positioned relative to the central image `icon2`. The `locked`
 * flag sets the dialog's cancel and back-press options and decides whether the cancel text is
 * composed. Tapping the button calls only `openBrowser` and does not call `onDismissCallback`.
 */
package androidx.core

import android.content.Context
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
import androidx.compose.ui.platform.LocalContext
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
 * `context` defaults to `LocalContext.current`, so callers may leave it out; it is used only for
 * `openBrowser`.
 */
@Composable
fun UrlDialog(
    locked: Boolean,
    url: String,
    onDismissCallback: () -> Unit,
    context: Context = LocalContext.current
) {
    // Both flags are the negation of `locked`, so `locked = true` turns off cancelling and
    // dismissing on back press.
    val dialogOptions = DialogOptions(
        cancelable = !locked,
        dismissOnBackPress = !locked,
        darkTheme = false
    )

    Dialog(
        onDismissRequest = onDismissCallback,
        options = dialogOptions
    ) {
        ConstraintLayout {
            // Four references are destructured here because other elements link to them. The
            // title, subtitle and cancel text use `createRef()` since nothing is constrained to
            // them.
            val (icon1, icon2, ok, okButton) = createRefs()
            val iconBox1 = painterResource(R.drawable.auction_bois_box)

            PainterImage(
                modifier = Modifier
                    .constrainAs(icon1) {
                        centerHorizontallyTo(parent)
                        // The negative margin puts `icon1`'s bottom 14dp below `icon2`'s top, so
                        // the two images overlap.
                        bottom.linkTo(icon2.top, -14.dp)
                    }
                    .width(296.dp),
                painter = iconBox1
            )

            val title = stringResource(R.string.dialog_url_title)

            Text(
                modifier = Modifier
                    .constrainAs(createRef()) {
                        // Centers the title vertically between the top of `icon1` and the top of
                        // `icon2`.
                        linkTo(icon1.top, icon2.top)
                        centerHorizontallyTo(parent)
                    },
                text = title,
                color = colorResource(R.color.qr_title),
                fontSize = 24.sp
            )

            val icon2Painter = painterResource(R.drawable.icon_maximize)
            PainterImage(
                modifier = Modifier
                    .constrainAs(icon2) {
                        centerHorizontallyTo(parent)
                        // A bias of 0.45 places `icon2` slightly above the parent's vertical
                        // center.
                        centerVerticallyTo(parent, 0.45f)
                    }
                    .width(296.dp),
                painter = icon2Painter
            )

            val iconBoxPainter = painterResource(R.drawable.important_box)
            PainterImage(
                modifier = Modifier
                    .constrainAs(ok) {
                        // Places the small box 14dp below `icon2`'s top, centered on `icon2`.
                        top.linkTo(icon2.top, 14.dp)
                        centerHorizontallyTo(icon2)
                    }
                    .width(78.dp),
                painter = iconBoxPainter
            )

            val subtitle = stringResource(R.string.dialog_url_content)

            Text(
                modifier = Modifier.constrainAs(createRef()) {
                    // Bounds the subtitle to `icon2`'s width, less 5dp on each side, and to the
                    // space from the box's bottom to `icon2`'s bottom.
                    linkTo(icon2.start, ok.bottom, icon2.end, icon2.bottom, startMargin = 5.dp, topMargin = 11.dp, endMargin = 5.dp, bottomMargin = 18.dp)
                    // With `preferredWrapContent`, the text wraps to its content but cannot grow
                    // beyond the bounds set by `linkTo`.
                    width = Dimension.preferredWrapContent
                    height = Dimension.preferredWrapContent
                },
                text = subtitle,
                color = colorResource(R.color.qr_title),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )

            val okTitleText = stringResource(R.string.dialog_url_button)

            Text(
                modifier = Modifier
                    .constrainAs(okButton) {
                        // Puts the button 17dp below `icon2`.
                        top.linkTo(icon2.bottom, 17.dp)
                        centerHorizontallyTo(parent)
                    }
                    .clickable {
                        // Only opens the browser; the dialog stays open.
                        openBrowser(context, url)
                    }
                    .width(142.dp)
                    .paint(painterResource(R.drawable.dialog_url_button_bg), contentScale = ContentScale.FillWidth)
                    .wrapContentHeight()
                    .padding(bottom = 4.dp),
                text = okTitleText,
                color = Color.White,
                fontSize = 23.sp,
                textAlign = TextAlign.Center
            )

            // Composed only when the dialog is not locked; tapping it calls `onDismissCallback`
            // directly.
            if (!locked) {
                val cancelButton = stringResource(R.string.dialog_url_cancel_button)

                Text(
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(okButton.bottom, 6.dp)
                            centerHorizontallyTo(parent)
                        }
                        .clickable { onDismissCallback() },
                    text = cancelButton,
                    color = colorResource(R.color.text_black),
                    fontSize = 16.sp
                )
            }
        }
    }
}
