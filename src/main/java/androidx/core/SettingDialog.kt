/*
 * Draws a settings dialog with Compose on one ConstraintLayout: a banner and title over a central
 * panel image, a version line, sound and music toggles, a mode dropdown, an information button
 * that opens a privacy dialog, and a link text that opens a browser page. Displayed values come
 * from the view model's uiState, read through one remembered State, and setting changes go back to
 * it as SettingEvents through viewModel.onEvent. Most pieces are placed against the panel
 * reference im. ModeSelector extends ConstraintLayoutScope, so it adds its own children to this
 * same layout.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belbetro.myminicity.R
import com.belbetro.myminicity.ui.setting.viewmodel.SettingViewModel

/**
 * viewModel and context have defaults, so callers normally pass only onDismissCallback. The
 * callback is invoked only by the close button; no other tap here closes the dialog.
 */
@Composable
fun SettingDialog(
    viewModel: SettingViewModel = hiltViewModel(),
    onDismissCallback: () -> Unit,
    context: Context = LocalContext.current
) {
    ConstraintLayout {

        // All five references are needed because later children link to them by name. Children
        // that nothing links to get a fresh createRef() inline.
        val (im, header, text, toggleRow, modeRow) = createRefs()


        // Keyed on Unit, so Init is sent once when the dialog enters composition, not on each
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.onEvent(SettingEvent.Init)
        }

        // remember keeps the same State object across recompositions. Each read of state.value
        // below still subscribes that spot to changes, so new ui states redraw the affected parts.
        val state = remember { viewModel.uiState }


        PainterImage(
            painter = painterResource(id = R.drawable.dialog_flag),
            modifier = Modifier
                .constrainAs(header) {
                    centerHorizontallyTo(parent)
                    // The negative margin pushes the banner's bottom 14dp below the panel's top,
                    // so the two images overlap by that much.
                    bottom.linkTo(im.top, (-14).dp)
                }
                .width(296.dp)
        )

        Text(
            text = stringResource(R.string.label_setting),
            modifier = Modifier.constrainAs(createRef()) {
                // Links both edges with the default bias, which centres the title vertically
                // between the banner's top and the panel's top.
                linkTo(top = header.top, bottom = im.top)
                centerHorizontallyTo(parent)
            },
            fontSize = 24.sp,
            color = colorResource(R.color.main)
        )


        PainterImage(
            painter = painterResource(id = R.drawable.btn_close),
            modifier = Modifier
                .constrainAs(createRef()) {
                    top.linkTo(header.top)
                    // The padding comes before clickable, so the 9dp ring around the icon is laid
                    // out but is not part of the touch target.
                    end.linkTo(header.end, 4.dp)
                }
                .padding(9.dp)
                .clickable {
                    onDismissCallback()
                }
        )

        PainterImage(
            painter = painterResource(id = R.drawable.dialog_logo),
            modifier = Modifier
                .constrainAs(im) {
                    centerHorizontallyTo(parent)
                    // A bias of 0.45 sets the panel slightly above the vertical centre of the
                    // layout.
                    centerVerticallyTo(parent, 0.45f)
                }
                .width(296.dp)
        )

        PainterImage(
            painter = painterResource(id = R.drawable.dialog_mainicon),
            modifier = Modifier
                .constrainAs(text) {
                    // The reference named text holds this icon image, not a text. The version
                    // line, toggles and mode row use its end or bottom as their anchor.
                    top.linkTo(header.top, 14.dp)
                    start.linkTo(im.start, 12.dp)
                }
                .width(93.dp)
        )

        Text(
            text = stringResource(R.string.label_version) + state.value.versionText(),
            modifier = Modifier.constrainAs(createRef()) {
                // A bias of 0.52 places the version line just past the midpoint of the gap between
                // the panel's top and the toggle row's top.
                linkTo(top = im.top, bottom = toggleRow.top, bias = 0.52f)
                start.linkTo(text.end, 13.dp)
            },
            fontSize = 16.sp,
            color = colorResource(R.color.main)
        )


        SettingToggleRow(
            modifier = Modifier.constrainAs(toggleRow) {
                top.linkTo(im.top, 58.dp)
                start.linkTo(text.end, 23.dp)
            },
            state = state,
            viewModel = viewModel
        )


        // The modifier built here lands on ModeSelector's mode text, which is what modeRow refers
        // to. With wrapContentHeight after the fixed 120x34dp size, the text keeps its own height
        // and is centred vertically in the pill. RoundedCornerShape(35) rounds by 35 percent of
        // the shorter side.
        ModeSelector(
            modifier = Modifier
                .constrainAs(modeRow) {
                    top.linkTo(text.bottom)
                    centerHorizontallyTo(parent)
                }
                .size(120.dp, 34.dp)
                .background(colorResource(R.color.btn_primary_bg), RoundedCornerShape(35))
                .wrapContentHeight(),
            anchorRef = modeRow,
            panelRef = im,
            state = state,
            viewModel = viewModel
        )

        // The Box overlays the title on the line image and takes the click for both. The 0.15 bias
        // keeps it near the panel rather than the layout's bottom.
        Box(
            modifier = Modifier
                .constrainAs(createRef()) {
                    linkTo(top = im.bottom, bottom = parent.bottom, bias = 0.15f)
                    centerHorizontallyTo(parent)
                }
                .clickable {
                    viewModel.onEvent(SettingEvent.ShowPolicy(true))
                }
        ) {
            PainterImage(
                painter = painterResource(id = R.drawable.line),
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(142.dp)
            )
            Text(
                text = stringResource(R.string.title_information),
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .align(Alignment.Center),
                fontSize = 23.sp,
                color = Color.White
            )
        }
        // Here clickable comes before padding, so the 15dp around the text is part of the tappable
        // area, unlike the close button.
        Text(
            text = stringResource(R.string.label_description),
            modifier = Modifier
                .constrainAs(createRef()) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                }
                .clickable {
                    openBrowser(context, "http://policy.example/privacy.html")
                }
                .padding(15.dp),
            fontSize = 16.sp,
            color = colorResource(R.color.btn_primary_text)
        )
        // Both callbacks send ShowPolicy(false), so either way of leaving the privacy dialog hides
        // it. It stays shown while policyVisible() is true.
        if (state.value.policyVisible()) {
            PrivacyDialog({
                viewModel.onEvent(SettingEvent.ShowPolicy(false))
            }, {
                viewModel.onEvent(SettingEvent.ShowPolicy(false))
            })
        }

    }

}

/**
 * The modifier from the caller carries the constraint for the whole row. Each button sends the
 * opposite of the value it reads at tap time, and its image follows state.value, so the icon shows
 * what the view model holds, not the tap itself.
 */
@Composable
private fun SettingToggleRow(
    modifier: Modifier,
    state: State<SettingUiState>,
    viewModel: SettingViewModel
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {


        PainterImage(
            painter = painterResource(
                id = if (state.value.soundOn()) {
                    R.drawable.btn_sound_on
                } else {
                    R.drawable.btn_sound_off
                }
            ),
            modifier = Modifier
                .size(57.dp)
                .clickable {
                    viewModel.onEvent(SettingEvent.ToggleSound(!state.value.soundOn()))
                },

            )

        PainterImage(
            painter = painterResource(
                id = if (state.value.musicOn()) {
                    R.drawable.btn_music_on
                } else {
                    R.drawable.btn_music_off
                }
            ),
            modifier = Modifier
                .padding(start = 14.dp)
                .size(57.dp)
                .clickable {
                    viewModel.onEvent(SettingEvent.ToggleMusic(!state.value.musicOn()))
                },

            )


    }
}

/**
 * Needs ConstraintLayoutScope for createRef and constrainAs. anchorRef must be the reference
 * already set on the passed modifier, since the label, arrow and menu box are all placed against
 * it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun ConstraintLayoutScope.ModeSelector(
    modifier: Modifier,
    anchorRef: ConstrainedLayoutReference,
    panelRef: ConstrainedLayoutReference,
    state: State<SettingUiState>,
    viewModel: SettingViewModel,
    context: Context = LocalContext.current
) {
    // Local to this composable, so the open or closed menu is not kept in the view model and
    // resets when this leaves composition.
    var expanded by remember { mutableStateOf(false) }

    AppText(
        text = stringResource(R.string.label_select_mode),
        modifier = Modifier
            .constrainAs(createRef()) {
                // The label may sit anywhere between the panel's start and the anchor's start. A
                // bias of 0.8 pushes it toward the anchor, and preferredWrapContent lets it shrink
                // to that span, with maxLines keeping it on one line.
                linkTo(
                    start = panelRef.start,
                    end = anchorRef.start,
                    startMargin = 12.dp,
                    endMargin = 2.dp,
                    bias = 0.8f
                )
                centerVerticallyTo(anchorRef)
                width = Dimension.preferredWrapContent
            },
        fontSize = 16.sp,
        color = colorResource(R.color.main),
        maxLines = 1
    )
    Text(
        text = when (state.value.mode()) {
            1 -> stringResource(R.string.mode_mouse)
            2 -> stringResource(R.string.mode_guest)
            else -> stringResource(R.string.mode_unchecked)
        },
        modifier = modifier.clickable {
            // The text and the arrow both toggle the same flag, so either one opens or closes the
            // menu.
            expanded = !expanded
        },
        color = colorResource(id = R.color.btn_primary_text),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )


    PainterImage(
        painter = painterResource(id = if (expanded) R.drawable.icon_arrow_open else R.drawable.icon_arrow_close),
        modifier = Modifier
            .constrainAs(createRef()) {
                start.linkTo(anchorRef.end, 2.dp)
                centerVerticallyTo(anchorRef)
            }
            .clickable {
                expanded = !expanded
            },
    )

    // The Material DropdownMenu draws with the theme's surface colour and medium shape. Overriding
    // them only inside this block changes the menu's background and corners without touching the
    // rest of the dialog.
    val materialCustomColor = MaterialTheme.colors.copy(
        surface = colorResource(id = R.color.btn_primary_text_inactive)
    )
    val newShape = MaterialTheme.shapes.copy(
        medium = RoundedCornerShape(10)
    )
    MaterialTheme(
        colors = materialCustomColor,
        shapes = newShape
    ) {
        // The menu pops up relative to its parent, so this Box fixes its position 5dp below the
        // anchor's start edge.
        Box(modifier = Modifier.constrainAs(createRef()) {
            top.linkTo(anchorRef.bottom, 5.dp)
            start.linkTo(anchorRef.start)
        }) {
            // A third of the screen width, converted with the density in use (the activity scales
            // it). usePlatformDefaultWidth is off so this width is used as given.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    // a third of the screen width
                    .width(with(LocalDensity.current) { (context.resources.displayMetrics.widthPixels / 3f).toDp() })
                    .border(width = 2.dp, color = Color.White, shape = RoundedCornerShape(10)),
                properties = PopupProperties(
                    focusable = true,
                    clippingEnabled = false,
                    usePlatformDefaultWidth = false
                )
            ) {

                // Each item sends its mode with the context and then closes the menu itself. Only
                // onDismissRequest closes it for taps outside the menu.
                DropdownMenuItem(
                    onClick = {
                        viewModel.onEvent(SettingEvent.SelectMode(context, 1))
                        expanded = false
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.mode_mouse),
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(id = if (state.value.mode() == 1) R.color.btn_primary_text_active else R.color.label_text),
                        textAlign = TextAlign.Center
                    )
                }
                DropdownMenuItem(onClick = {
                    viewModel.onEvent(SettingEvent.SelectMode(context, 2))
                    expanded = false
                }) {
                    Text(
                        text = stringResource(id = R.string.mode_guest),
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(id = if (state.value.mode() == 2) R.color.btn_primary_text_active else R.color.label_text),
                        textAlign = TextAlign.Center
                    )
                }
                // Sends 0 for the unchecked choice, which the label above also shows for any mode
                // other than 1 and 2.
                DropdownMenuItem(onClick = {
                    viewModel.onEvent(SettingEvent.SelectMode(context, 0))
                    expanded = false
                }) {
                    Text(
                        text = stringResource(id = R.string.mode_unchecked),
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(id = if (state.value.mode() == 0) R.color.btn_primary_text_active else R.color.label_text),
                        textAlign = TextAlign.Center
                    )
                }


            }
        }
    }

}
