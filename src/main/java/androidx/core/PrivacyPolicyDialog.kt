/*
 * Shows a modal privacy-consent dialog laid out with Compose's ConstraintLayout. A header image
 * carries a one-line tip, a title panel carries consent text whose middle span opens a web page,
 * and a confirm button and a decline link sit below. Every element is positioned relative to the
 * title panel or to each other. The composable keeps no state of its own and reports the user's
 * choice only through the two callbacks.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog

/**
 *
 * @param onAgreeCallback Function0<Unit>
 * @param onDisAgreeCallback Function0<Unit>
 * @param context Context
 */
@Composable
fun PrivacyDialog(
    onAgreeCallback: () -> Unit,
    onDisAgreeCallback: () -> Unit,
    context: Context = LocalContext.current
) {
    // The dismiss lambda is empty, so a dismiss request changes nothing here. The dialog leaves
    // the screen only when the caller stops composing it, for example from one of the callbacks.
    Dialog(onDismissRequest = {}, options = DialogOptions(false, false)) {
        ConstraintLayout {
            // These references are created before any child is declared so that the header can
            // link to img2 above img2's own composable. ConstraintLayout solves the constraints
            // regardless of declaration order.
            val (img, img2, ok) = createRefs()
            PainterImage(
                painterResource(id = R.drawable.fx_private_bg),
                modifier = Modifier
                    .constrainAs(img) {
                        centerHorizontallyTo(parent)
                        // The negative margin pushes the header's bottom 14dp below the panel's
                        // top, so the two images overlap.
                        bottom.linkTo(img2.top, margin = (-14).dp)
                    }
                    .width(296.dp),
            )
            val privateContext = createRef()
            AppText(
                text = stringResource(R.string.privacyTip),
                color = colorResource(id = R.color.colorPrivateTipTextColor),
                fontSize = 24.sp,
                modifier = Modifier
                    .constrainAs(privateContext) {
                        // The tip is centered vertically between the header's top and the panel's
                        // top, and horizontally within the header with a 15dp inset on each side.
                        // With preferredWrapContent it takes its text width up to the space those
                        // links allow.
                        linkTo(
                            start = img.start,
                            top = img.top,
                            bottom = img2.top,
                            end = img.end,
                            startMargin = 15.dp,
                            endMargin = 15.dp
                        )
                        this.width = Dimension.preferredWrapContent
                    },
                maxLines = 1
            )

            PainterImage(
                painterResource(id = R.drawable.fx_private_title_bg),
                modifier = Modifier
                    .constrainAs(img2) {
                        centerHorizontallyTo(parent)
                        // A bias of 0.45 places the panel slightly above the vertical center, and
                        // the header, texts and buttons all hang off it.
                        centerVerticallyTo(parent, 0.45f)
                    }
                    .width(296.dp),
            )
            val privateString = buildAnnotatedString {

                append(stringResource(R.string.privacyAgree))
                // Only the policy span carries the "click" annotation, and pop() closes it so the
                // text appended afterwards carries none. For example, if privacyAgree is 10
                // characters and privacyPolicy is 6, offsets 10 to 15 are annotated.
                pushStringAnnotation("click", "click")
                withStyle(SpanStyle(Color.Blue)) {
                    append(stringResource(R.string.privacyPolicy))
                }
                pop()
                append(stringResource(R.string.privacyAgree2))
            }


            val privateDesc = createRef()
            ClickableText(
                text = privateString,
                style = TextStyle(
                    color = colorResource(id = R.color.colorPrivateTipTextColor),
                    fontSize = 12.sp
                ),
                modifier = Modifier
                    .constrainAs(privateDesc) {
                        centerTo(img2)
                        this.height = Dimension.preferredWrapContent
                        this.width = Dimension.preferredWrapContent
                    }
                    .padding(horizontal = 15.dp),
                onClick = { offset ->
                    privateString.getStringAnnotations("click", offset, offset)
                        .firstOrNull()?.let {
                            // The [offset, offset] query returns only annotations that cover the
                            // tapped character. A tap outside the policy span finds none, so
                            // firstOrNull yields null and nothing opens.
                            openBrowser(context, "http://policy.example/privacy.html")
                        }
                }
            )

            AppText(
                text = stringResource(id = R.string.confirm),
                color = Color.White,
                fontSize = 23.sp,
                modifier = Modifier
                    .constrainAs(ok) {
                        // The confirm label sits 17dp under the panel. Its background image is
                        // painted scaled to fill the 142dp width, and the whole area calls
                        // onAgreeCallback.
                        top.linkTo(img2.bottom, margin = 17.dp)
                        centerHorizontallyTo(parent)
                    }
                    .clickable(onClick = {
                        onAgreeCallback()
                    })
                    .width(142.dp)
                    .paint(
                        painterResource(id = R.drawable.bt_public_confirm),
                        contentScale = ContentScale.FillWidth
                    )
                    .wrapContentHeight()
                    .padding(bottom = 4.dp),
                textAlign = TextAlign.Center,
                maxLines = 1
            )


            val disagree = createRef()
            Text(
                text = stringResource(id = R.string.dontAgree),
                modifier = Modifier
                    .constrainAs(disagree) {
                        // The decline text sits 6dp under the confirm button. Like confirm, it
                        // only invokes its callback.
                        top.linkTo(ok.bottom, margin = 6.dp)
                        centerHorizontallyTo(parent)
                    }
                    .clickable(onClick = {
                        onDisAgreeCallback()
                    }),
                color = colorResource(id = R.color.colorTextGray),
                fontSize = 16.sp
            )
        }
    }
}
