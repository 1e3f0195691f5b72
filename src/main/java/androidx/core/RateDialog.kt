/*
 * Shows the rate-the-app dialog as a ConstraintLayout inside Dialog. The content panel (rate) is
 * placed against the parent, and the logo, stars, texts and close icon are placed relative to that
 * panel or to the logo. Dismissal goes only through onDismissCallback, either from the dialog's
 * own dismiss request or from the close icon. The store button opens the store without dismissing.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog

@Composable
fun RateDialog(
    onDismissCallback: () -> Unit,
    context: Context = LocalContext.current,
) {
    Dialog(
        onDismissRequest = {
            onDismissCallback()
        },
        content = {
            ConstraintLayout {
                // Refs that several constraints share are made together here; the ones only a
                // single element uses are created next to that element.
                val (rate, logo, starIcon, descText) = createRefs()

                PainterImage(
                    painter = painterResource(R.drawable.ic_rate_logo),
                    modifier =
                        Modifier
                            .constrainAs(logo) {
                                centerHorizontallyTo(parent)
                                // The negative margin lets the logo's bottom reach 14 dp below the
                                // panel's top, so the two images overlap.
                                bottom.linkTo(rate.top, margin = (-14).dp)
                            }.width(296.dp),
                )

                val titleText = createRef()
                Text(
                    text = stringResource(R.string.rate_your_apps),
                    fontSize = 24.sp,
                    color = colorResource(R.color.text_green),
                    modifier =
                        Modifier.constrainAs(titleText) {
                            // Linked between the logo's top and the panel's top, the title is
                            // centred vertically in that span and, being declared later, is drawn
                            // over the logo.
                            linkTo(logo.top, rate.top)
                            centerHorizontallyTo(parent)
                        },
                )

                val close = createRef()
                PainterImage(
                    painter = painterResource(R.drawable.ic_rate_close),
                    modifier =
                        Modifier
                            .constrainAs(close) {
                                top.linkTo(logo.top)
                                // Pinned to the logo's top-end corner, 4 dp in from the end.
                                // Padding comes before clickable, so the 9 dp band around the icon
                                // takes no taps.
                                end.linkTo(logo.end, 4.dp)
                            }.padding(9.dp)
                            .clickable { onDismissCallback() },
                )

                PainterImage(
                    painter = painterResource(R.drawable.ic_rate_content),
                    modifier =
                        Modifier
                            .constrainAs(rate) {
                                centerHorizontallyTo(parent)
                                // Bias 0.45 sets the panel a little above the vertical centre;
                                // most other elements hang off it or off the logo.
                                centerVerticallyTo(parent, 0.45f)
                            }.width(296.dp),
                )

                PainterImage(
                    painter = painterResource(R.drawable.ic_rate_layer_start),
                    modifier =
                        Modifier
                            .constrainAs(starIcon) {
                                top.linkTo(rate.top, 6.dp)
                                centerHorizontallyTo(rate)
                            }.width(146.dp),
                )

                val starRef = createRef()
                PainterImage(
                    painter = painterResource(R.drawable.ic_rate_stars),
                    modifier =
                        Modifier
                            .constrainAs(starRef) {
                                // Anchored to the star layer's bottom rather than to the panel, so
                                // the stars follow wherever that layer lands; the negative margin
                                // moves their bottom edge 3 dp past the layer's.
                                bottom.linkTo(starIcon.bottom, -3.dp)
                                centerHorizontallyTo(rate)
                            }.width(177.dp),
                )

                AppText(
                    text = stringResource(R.string.rate_title),
                    fontSize = 16.sp,
                    color = colorResource(R.color.text_green),
                    maxLines = 1,
                    modifier =
                        Modifier.constrainAs(descText) {
                            top.linkTo(starIcon.bottom, 5.dp)
                            centerHorizontallyTo(rate)
                            // preferredWrapContent wraps the text but lets the constraints cap its
                            // width, and maxLines = 1 keeps a long title on one line.
                            width = Dimension.preferredWrapContent
                        },
                )

                val btnFeedback = createRef()
                Text(
                    text = stringResource(R.string.rate_desc),
                    fontSize = 24.sp,
                    color = colorResource(R.color.text_green),
                    modifier =
                        Modifier.constrainAs(btnFeedback) {
                            // Stacked under descText, which sits under starIcon, so the panel's
                            // texts move down together with the star layer.
                            top.linkTo(descText.bottom, 5.dp)
                            centerHorizontallyTo(rate)
                        },
                )

                Box(
                    modifier =
                        Modifier
                            .constrainAs(createRef()) {
                                // Bias 0.15 puts the button near the top of the gap between the
                                // panel's bottom and the parent's bottom. A fresh ref is enough,
                                // since no other element links to it.
                                linkTo(rate.bottom, parent.bottom, bias = 0.15f)
                                centerHorizontallyTo(parent)
                            }.clickable {
                                // Opens the store for this app's own package name.
                                // onDismissCallback is not called, so the dialog stays open.
                                AppUtils.openStore(context, context.packageName)
                            },
                ) {
                    PainterImage(
                        painter = painterResource(R.drawable.ic_rate_star),
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .width(142.dp),
                    )
                    // Drawn after the star image in the Box, so it lies on top; the 4 dp bottom
                    // padding lifts the label a little above the image's centre.
                    Text(
                        text = stringResource(R.string.rate_go),
                        fontSize = 23.sp,
                        color = Color.White,
                        modifier =
                            Modifier
                                .padding(bottom = 4.dp)
                                .align(Alignment.Center),
                    )
                }
            }
        },
    )
}
