/*
 * Shows the publicity dialog as a full-screen Compose layer on top of a shop header.
 * PublicityViewModel supplies two State objects, publicityState and remainingTime, which
 * PublicityCard and ProgressBar read during composition so they recompose when the model updates
 * them. Taps flow back as PublicityUiCommand values: LoadState on entry, OnDismiss when the dialog
 * leaves composition, and Proceed from the two action buttons. The shared AppStore dialogState
 * drives the tutorial: step 11 blocks dismissal and the shop action and shows a pointing hand,
 * while steps 9 and 10 cover the screen with the Tutorial overlay, which advances by dispatching
 * AppIntent.Confirm.
 */
package com.belbetro.myminicity.ui.publicity

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import androidx.core.AppIntent
import androidx.core.AppStore
import androidx.core.DialogState
import androidx.core.Hand
import androidx.core.Highlight
import androidx.core.LoadingIndicator
import androidx.core.OutlinedText
import androidx.core.PainterImage
import androidx.core.PublicityState
import androidx.core.PublicityUiCommand
import androidx.core.ScreenState
import androidx.core.ShopHeader
import androidx.core.formatTime
import androidx.core.showRewardedAd
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbetro.myminicity.R
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel
import com.belbetro.myminicity.ui.publicity.viewmodel.PublicityViewModel
import kotlinx.coroutines.delay

@Composable
fun PublicityDialog(
    onDismissCallback: () -> Unit,
    model: PublicityViewModel = hiltViewModel(),
    mainViewModel: MainViewModel,
    shopAction: () -> Unit,
) {
    // Keyed on Unit, so the load command is sent once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.handle(PublicityUiCommand.LoadState)
    }

    // OnDismiss reaches the model however the dialog leaves composition, whether through a
    // callback below or because the parent stops showing it.
    DisposableEffect(Unit) {
        onDispose { model.handle(PublicityUiCommand.OnDismiss) }
    }

    // Only the State holders are remembered; reading their value later subscribes each reader, so
    // values stay live.
    val state = remember { model.publicityState }
    val remainingTime = remember { model.remainingTime }

    val state1 = remember { AppStore.instance.dialogState }
    // Tutorial step 11 blocks dismissing the dialog
    val handler = remember(state1, onDismissCallback) {
        {
            if (state1.value.tutorialStep != 11) {
                onDismissCallback.invoke()
            }
        }
    }

    // Taps that land on this outer box, outside the dialog content, go through the tutorial-gated
    // dismiss handler.
    Box(
        modifier = Modifier
            .clickable(onClick = handler),
        contentAlignment = Alignment.TopStart
    ) {
        ConstraintLayout(modifier = Modifier.align(Alignment.Center).clickable(
            enabled = false,
            onClick = {},
        )) {
            val (logo, dialog) = createRefs()

            PainterImage(
                painter = painterResource(id = R.drawable.ui_publicity_logo),
                modifier = Modifier
                    .constrainAs(logo) {
                        centerHorizontallyTo(parent)
                        // The negative margin pulls the logo 14dp down so it overlaps the top edge
                        // of the dialog image.
                        bottom.linkTo(dialog.top, margin = (-14).dp)
                    }
                    .width(296.dp),
            )

            Text(
                text = stringResource(R.string.ui_publicity_tip),
                fontSize = 24.sp,
                color = colorResource(id = R.color.brown),
                modifier = Modifier.constrainAs(createRef()) {
                    // Linking to both the logo top and the dialog top centres the tip vertically
                    // within the visible part of the logo.
                    linkTo(top = logo.top, bottom = dialog.top)
                    centerHorizontallyTo(parent)
                },
            )

            PainterImage(
                painter = painterResource(id = R.drawable.ui_publicity_close),
                modifier = Modifier
                    .constrainAs(createRef()) {
                        top.linkTo(logo.top)
                        end.linkTo(logo.end, margin = 4.dp)
                    }
                    .padding(9.dp)
                    .clickable {
                        // Repeats the step-11 check from the handler above, so the close icon
                        // cannot dismiss during that tutorial step either.
                        if (state1.value.tutorialStep != 11) {
                            onDismissCallback.invoke()
                        }
                    }
            )

            PainterImage(
                painter = painterResource(id = R.drawable.ui_publicity_not),
                modifier = Modifier
                    .constrainAs(dialog) {
                        centerHorizontallyTo(parent)
                        // A bias of 0.45 places the dialog image slightly above the vertical
                        // centre of the layout.
                        centerVerticallyTo(parent, .45f)
                    }
                    .width(296.dp),
            )

            PublicityCard(
                modifier = Modifier.constrainAs(createRef()) {
                    // With fillToConstraints on both axes and centring on the dialog, the card
                    // takes exactly the bounds of the dialog image drawn behind it.
                    centerTo(dialog)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
                state = state,
                remainingTime = remainingTime,
                model = model
            )

            // Drawn after the card so the indicator sits above it, while the card buttons are
            // disabled by the same loading flag.
            if (state.value.loading) {
                LoadingIndicator(
                    modifier = Modifier.constrainAs(createRef()) {
                        centerTo(dialog)
                    },
                )
            }

            if (state1.value.tutorialStep == 11) {
                Hand(modifier = Modifier.constrainAs(createRef()) {
                    bottom.linkTo(dialog.bottom, margin = (-30).dp)
                    start.linkTo(dialog.start, margin = 95.dp)
                }.width(105.dp))
            }
        }

        // The header is padded 18dp less than the status bar, e.g. 40 gives 22dp; a reported
        // height of 0 gives no padding rather than a negative value.
        val statusBarHeight = ScreenState.statusBarHeight().value

        ShopHeader(
            modifier = Modifier
                .padding(top = if(statusBarHeight != 0) (statusBarHeight - 18).dp else 0.dp)
                .align(Alignment.TopCenter)
                .fillMaxWidth(),
            model = mainViewModel, onAction = remember(state1, shopAction) {
                {
                    // Same step-11 gate as dismissal, so the shop cannot be opened while that
                    // tutorial step is active.
                    if(state1.value.tutorialStep != 11) {
                        shopAction.invoke()
                    }
                }
            }
        )

        // Tutorial steps 9 and 10 show the highlight overlay
        if (state1.value.tutorialStep == 9 || state1.value.tutorialStep == 10) {
            Tutorial(modifier = Modifier.fillMaxSize(), state1)
        }
    }
}

/**
 * Lays out the card inside the dialog image: a cover with the tip text and ProgressBar, a duration
 * line, then a favorite button and an ad-gated preview button that send Proceed(2) and Proceed(1)
 * to the model and are disabled while state is loading.
 */
@Composable
private fun PublicityCard(
    modifier: Modifier,
    state: State<PublicityState>,
    remainingTime: State<Long>,
    model: PublicityViewModel,
    context: Context = LocalContext.current,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            modifier = Modifier
                .padding(top = 19.dp)
                .paint(
                    painter = painterResource(id = R.drawable.ui_publicity_shop_cover),
                    contentScale = ContentScale.FillWidth
                )
                .size(265.dp, 145.dp)
        ) {
            Text(
                text = stringResource(R.string.ui_publicity_tips),
                modifier = Modifier
                    .padding(top = 7.dp, end = 10.dp, start = 26.dp)
                    .align(Alignment.TopEnd),
                fontSize = 16.sp,
                textAlign = TextAlign.End,
                color = Color.White,
            )

            ProgressBar(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .align(Alignment.BottomCenter)
                    .size(227.dp, 21.dp),
                remainingTime = remainingTime,
                state = state
            )
        }
        Text(
            modifier = Modifier.padding(top = 3.dp),
            text = stringResource(R.string.ui_publicity_duration, if (state.value.totalPreviewMillis == 0L) "---" else (state.value.totalPreviewMillis / 1000).toString()),
            fontSize = 16.sp,
            color = colorResource(id = R.color.brown),
        )

        Row(
            modifier = Modifier
                .padding(top = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .padding(end = 22.dp)
                    .clickable(enabled = !state.value.loading) {
                        // The command goes to the model first; at tutorial step 11 the same tap
                        // also confirms that step in the store.
                        model.handle(PublicityUiCommand.Proceed(2))
                        if (AppStore.instance.dialogState.value.tutorialStep == 11) {
                            AppStore.instance.dispatch(AppIntent.Confirm)
                        }
                    }
                    .paint(
                        painter = painterResource(id = R.drawable.ui_publicity_favorite),
                        contentScale = ContentScale.FillWidth
                    )
                    .width(108.dp)
                    .wrapContentHeight()
            ) {
                Row(
                    modifier = Modifier
                        .padding(bottom = 3.dp)
                        .align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PainterImage(
                        painter = painterResource(id = R.drawable.ui_objects_heart),
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .width(19.dp)
                    )
                    // The zero check runs first, so a favorite count of 0 shows "---" even when
                    // reachedMax is set; the max label replaces the count only when the count is
                    // non-zero.
                    val number = if (state.value.favoriteTimes == 0) "---"
                    else if (state.value.reachedMax) stringResource(R.string.ui_publicity_favorite_times_max)
                    else state.value.favoriteTimes.toString()
                    Text(
                        text = number,
                        color = Color.White,
                        fontSize = 12.5.sp
                    )
                }
            }

            Row(
                modifier = Modifier
                    .clickable(enabled = !state.value.loading) {
                        // Proceed(1) is sent only from the onRewarded callback, so the preview
                        // action depends on the ad reporting a reward rather than on the tap
                        // itself.
                        context.showRewardedAd(
                            onRewarded = { model.handle(PublicityUiCommand.Proceed(1)) },
                        )
                    }
                    .width(108.dp)
                    .paint(
                        painter = painterResource(id = R.drawable.ui_publicity_preview),
                        contentScale = ContentScale.FillWidth
                    )
                    .wrapContentHeight()
                    .padding(bottom = 3.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                PainterImage(
                    painter = painterResource(id = R.drawable.ui_objects_eye),
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .width(22.dp)
                )
                Text(
                    text = if (state.value.totalPreviewRemainTimes == 0) "-/-"
                    else "${state.value.hasPreviewTimes}/${state.value.totalPreviewRemainTimes}",
                    color = Color.White,
                    fontSize = 12.5.sp
                )
            }
        }
    }
}

/**
 * Draws a progress track, a frame image over it, and an outlined countdown label, all stacked in
 * one centred box.
 */
@Composable
private fun ProgressBar(
    modifier: Modifier,
    remainingTime: State<Long>,
    state: State<PublicityState>,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        LinearProgressIndicator(
            // Before the state loads the total is 0, and 0/0 (NaN) would break the semantics.
            progress = if (state.value.totalPreviewMillis == 0L) 0f else
                remainingTime.value.toFloat() / (state.value.totalPreviewMillis * 12),
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(25)),
            color = Color(0xFFFFFC00),
            backgroundColor = Color(0xFF68596C)
        )

        // Drawn after the indicator so the frame image covers the track edges.
        PainterImage(
            painter = painterResource(id = R.drawable.ui_publicity_progress),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        // At zero or below the label is empty instead of a formatted zero time.
        val texts = if (remainingTime.value > 0L) {
            remainingTime.value.formatTime()
        } else ""
        OutlinedText(
            text = texts,
            color = Color.White,
            outlineColor = Color.Black,
            fontSize = 12.sp,
            outlineWidth = 3.dp,
        )
    }
}

/**
 * Dims the screen, shows Highlight near the top, and after Highlight confirms it shows a hint and
 * accepts a full-screen tap that dispatches AppIntent.Confirm to the store.
 */
@Composable
private fun Tutorial(
    modifier: Modifier,
    state: State<DialogState>
) {
    // show becomes true through Highlight's onConfirm and false after a tap has been accepted.
    var show by remember {
        mutableStateOf(false)
    }
    var ready by remember {
        mutableStateOf(false)
    }

    // Taps are accepted only half a second after the hint text appears
    LaunchedEffect(show) {
        // Because the effect is keyed on show, hiding the hint cancels any pending delay and
        // clears ready at once, so a fresh half-second wait is needed the next time the hint
        // appears.
        if(!show) {
            ready = false
        } else {
            delay(500)
            ready = true
        }
    }

    ConstraintLayout(modifier = modifier.background(colorResource(id = R.color.actualTransparent)).clickable {
        // Taps before ready is set are ignored; an accepted tap confirms the step and hides the
        // hint, which in turn resets ready through the effect above.
        if(ready) {
            AppStore.instance.dispatch(AppIntent.Confirm)
            show = false
        }
    }) {
        Highlight(
            modifier = Modifier.constrainAs(createRef()) {
                centerHorizontallyTo(parent)
                // A bias of 0.12 keeps the highlight near the top of the screen, and 0.82 below
                // keeps the hint text near the bottom.
                centerVerticallyTo(parent, 0.12f)
            },
            state = state,
            onConfirm = { show = true }
        )

        if(show) {
            Text(
                text = stringResource(R.string.tap_anywhere_on_this_screen_to_proceed),
                modifier = Modifier.constrainAs(createRef()) {
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent, 0.82f)
                },
                fontSize = 16.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        }
    }
}
