/*
 * Shows a gift-box dialog in Compose, made of a title image, a banner that slides into place, an
 * open button, a close button, a loading indicator and an error dialog, all placed in one
 * ConstraintLayout. GiftBoxDialog dispatches Fetch when it enters composition and Dispose when it
 * leaves. It reads the view model's gift-box state and countdown text once and passes both down to
 * GiftBoxContent. A tap on the button while canOpen is true calls showRewardedAd, whose three
 * callbacks dispatch SetLoading and Open actions on the same view model. Every action that needs
 * it carries mainViewModel.
 */
package com.belbetro.myminicity.ui.giftbox

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.clickable
import androidx.core.ErrorDialog
import androidx.core.GiftBoxAction
import androidx.core.GiftBoxUiState
import androidx.core.LoadingIndicator
import androidx.core.PainterImage
import androidx.core.showRewardedAd
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbetro.myminicity.R
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.ui.giftbox.viewmodel.GiftBoxViewModel
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel

@Composable
fun GiftBoxDialog(
    onDismissCallback: () -> Unit,
    mainViewModel: MainViewModel,
    giftBoxViewModel: GiftBoxViewModel = hiltViewModel()
) {

    // 进入时分发初始化事件
    LaunchedEffect(key1 = Unit) {
        // The effect is keyed on Unit, so Fetch runs once each time the dialog enters composition
        // and does not run again on recomposition.
        giftBoxViewModel.dispatchAction(GiftBoxAction.Fetch(mainViewModel))
    }

    // 离开时分发释放事件
    DisposableEffect(key1 = Unit) {
        onDispose {
            // onDispose runs when the dialog leaves composition, so every Fetch is matched by a
            // Dispose even when the parent removes the dialog without going through the close
            // button.
            giftBoxViewModel.dispatchAction(GiftBoxAction.Dispose)
        }
    }

    ConstraintLayout {

        // -- State --
        val giftBoxState = remember { giftBoxViewModel.getGiftBoxState() }
        // remember keeps the same State objects across recompositions. The later reads of .value
        // subscribe to them, so view-model updates still recompose the layout without asking the
        // view model for new State objects.
        val countdownText = remember { giftBoxViewModel.getCountdownText() }

        // Both refs are created together because the header's constraint points at
        // bannerLayout.top.
        val (bannerLayout, headerLayout) = createRefs()

        // 横幅上方的图片
        PainterImage(
            painterResource(id = R.drawable.gift_box_title),
            Modifier.constrainAs(headerLayout) {
                // A bias of 0.85 pushes the header toward the bottom of the gap between the parent
                // top and the banner, so it sits just above the banner.
                linkTo(top = parent.top, bottom = bannerLayout.top, bias = 0.85f)
                centerHorizontallyTo(parent)
            }
        )

        // 横幅动画
        AnimatedBanner(
            Modifier.constrainAs(bannerLayout) {
                centerHorizontallyTo(parent)
                // A vertical bias of 0.55 places the banner slightly below the centre of the
                // parent.
                centerVerticallyTo(parent, 0.55f)
            }
        )

        // 礼包内容入口
        val giftBoxLayout = createRef()
        GiftBoxContent(
            modifier = Modifier.constrainAs(giftBoxLayout) {
                // A bias of 0.2 keeps the button close to the banner rather than centring it in
                // the space below.
                linkTo(top = bannerLayout.bottom, bottom = parent.bottom, bias = 0.2f)
                centerHorizontallyTo(parent)
            },
            giftBoxViewModel = giftBoxViewModel,
            mainViewModel = mainViewModel,
            giftBoxState = giftBoxState,
            countdownText = countdownText
        )

        // 关闭按钮
        val closeLayout = createRef()
        PainterImage(
            painterResource(id = R.drawable.gift_box_close),
            Modifier
                    .constrainAs(closeLayout) {
                        // The close button is pinned 2dp inside the header's end edge and placed
                        // above the header with the same 0.85 bias.
                        end.linkTo(headerLayout.end, 2.dp)
                        linkTo(top = parent.top, bottom = headerLayout.top, bias = 0.85f)
                    }
                    .width(21.dp)
                    .clickable {
                // The click only invokes the callback and dispatches nothing itself. Dispose is
                // sent later by onDispose if the parent removes the dialog.
                onDismissCallback.invoke()
            }
        )

        // 加载状态
        if (giftBoxState.value.loading) {
            // The ref is created inline, so the indicator gets a new ref whenever loading turns
            // true.
            LoadingIndicator(
                Modifier.constrainAs(createRef()) {
                    centerTo(parent)
                }
            )
        }

        // 提示弹窗
        if (giftBoxState.value.error) {
            ErrorDialog(
                giftBoxState.value.errorCode,
                {
                    // The confirm action dispatches GiftBoxAction.Open before GiftBoxAction.SetError(false). The dismiss action
                    // dispatches only GiftBoxAction.SetError(false).
                    giftBoxViewModel.dispatchAction(GiftBoxAction.Open(mainViewModel))
                    giftBoxViewModel.dispatchAction(GiftBoxAction.SetError(false))
                },
                {
                    giftBoxViewModel.dispatchAction(GiftBoxAction.SetError(false))
                }
            )
        }

    }

}

/**
 * Draws the open button as a fixed 182x71dp tappable row. Its background image is chosen by
 * canOpen. When canOpen is true it shows an icon and the open label, and otherwise it shows the
 * countdown text. The context is taken from LocalContext unless the caller passes one.
 */
@Composable
fun GiftBoxContent(
    modifier: Modifier,
    giftBoxViewModel: GiftBoxViewModel,
    mainViewModel: MainViewModel,
    giftBoxState: State<GiftBoxUiState>,
    countdownText: State<String>,
    context: Context = LocalContext.current
) {

    // clickable comes before size in the modifier chain, so the tap area covers the whole 182x71dp
    // box. The 10dp bottom padding lifts the content above the lower edge of the background.
    Row(
        modifier = modifier.clickable {
            // canOpen is read again at click time, so taps while it is false do nothing.
            if (giftBoxState.value.canOpen) {
                // The second callback ignores its String argument and dispatches Open. The third
                // dispatches SetLoading(false).
                context.showRewardedAd(
                    {
                        // Only a true result dispatches GiftBoxAction.SetLoading(true). A false result is ignored.
                        if (it) {
                            giftBoxViewModel.dispatchAction(
                                GiftBoxAction.SetLoading(true)
                            )
                        }
                    },
                    { _: String ->
                        giftBoxViewModel.dispatchAction(
                            GiftBoxAction.Open(mainViewModel)
                        )
                    },
                    {
                        giftBoxViewModel.dispatchAction(
                            GiftBoxAction.SetLoading(false)
                        )
                    }
                )
            }
        }
            .paint(
                painter = painterResource(id = if (giftBoxState.value.canOpen) R.drawable.gift_box_btn_bg else R.drawable.gift_box_btn_disabled_bg),
                contentScale = ContentScale.FillWidth
            )
            .size(182.dp, 71.dp)
            .padding(bottom = 10.dp)
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {

        // 可领取时显示图标
        if (giftBoxState.value.canOpen) {
            // Without the icon in the countdown state, the centred arrangement keeps the text
            // alone in the middle.
            PainterImage(
                painterResource(id = R.drawable.gift_box_btn_icon),
                Modifier
                    .padding(end = 6.dp)
                    .width(31.dp)
            )
        }

        Text(
            text = if (giftBoxState.value.canOpen) stringResource(id = R.string.gift_box_open) else countdownText.value,
            color = Color.White,
            fontSize = 24.sp
        )
    }
}

/**
 * Stacks a 278dp background image and a 297dp banner at the top centre of a Box. Once it is
 * composed, the banner springs from a raised position down to its resting place. The offset is
 * applied through graphicsLayer, so only drawing moves and the layout stays the same.
 */
@Composable
fun AnimatedBanner(modifier: Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // visible starts false so that the first frame uses the raised target and the animation
        // has a starting point.
        var visible by remember { mutableStateOf(false) }
        // On a screen 1080 pixels wide, the banner starts at translationY -540 and springs to 0. A
        // damping ratio of 0.5 makes it overshoot and bounce before it settles.
        val offset by animateFloatAsState(
            targetValue = if (visible) 0f else -0.5f * App.appContext().resources.displayMetrics.widthPixels,
            animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f)
        )

        // 启动动画
        LaunchedEffect(Unit) {
            // Changing visible after the first composition changes the target, and that starts the
            // spring animation.
            visible = true
        }

        // 背景图
        PainterImage(
            painterResource(id = R.drawable.gift_box_banner_bg),
            Modifier.width(278.dp)
        )

        // 滑入的横幅
        PainterImage(
            painterResource(id = R.drawable.gift_box_banner),
            Modifier
                .padding(18.dp)
                .width(297.dp)
                .graphicsLayer { translationY = offset }
        )
    }
}
