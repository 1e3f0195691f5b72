/*
 * Builds the Compose screens shown while a building upgrades or earns a reward. CommonUpdate
 * requests the level reward once on entry and owns a step counter that it shares with
 * UpgradeAnimation and LevelUpPanel. UpgradeAnimation moves the counter from 1 to 4 through the
 * finish callbacks of its animations, and LevelUpPanel stays invisible and cannot be doubled until
 * the counter reaches 4. ProgressUpdate uses the same layout but shows RewardPanel and an optional
 * loader, and it sends no request. Every user action goes through
 * GameViewModelHolder.get().handleAction, and every displayed value comes from panelState.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.belbetro.myminicity.R
import com.belbetro.myminicity.app.App

/**
 * 覆盖层
 *
 * 根据升级状态中的 showMask 显示或隐藏，使用淡入淡出动画。
 */
@Composable
fun ClickableFadeOverlay() {
    // 直接读取当前升级状态
    val showMask = GameViewModelHolder.get().panelUiState.value.showMask
    // Visibility follows the showMask read above, fading in when it becomes true and out when it
    // becomes false.
    AnimatedVisibility(
        visible = showMask,
        modifier = Modifier.clickable(enabled = false) { },
        enter = fadeIn(),
        exit = fadeOut()
    ) {
    }
}

/**
 * 建筑升级更新界面
 *
 * 进入时发送升级请求，显示提示图片、升级动画、升级面板，
 * 以及加载指示器和消息弹窗。
 */
@Composable
fun CommonUpdate(panelState: State<LevelPanelState>){
    // LaunchedEffect(Unit) runs once each time this screen enters composition, not on
    // recomposition, so the reward request is sent once per showing with the buildingImage current
    // at that moment.
    LaunchedEffect(Unit) {
        GameViewModelHolder.get().handleAction(GameAction.FetchLevelReward(panelState.value.buildingImage))
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xE6DF6BCA),
                        Color(0xE64F79CA)
                    )
                )
            )
    ) {
        val (loadImg, animation, panel) = createRefs()
        // The step counter is created here so the animation that advances it and the panel that
        // waits for it read the same value; remember keeps it across recompositions, but it starts
        // again at 0 when the screen re-enters composition.
        val step = remember { mutableStateOf(0) }
        PainterImage(
            painter = painterResource(R.drawable.pic_loading_tips),
            modifier = Modifier
                .constrainAs(loadImg) {
                    top.linkTo(parent.top)
                    // The tips image is centred between the left edge and a point 48dp left of the
                    // animation card, so it sits beside the card rather than behind it.
                    end.linkTo(animation.start, margin = 48.dp)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
                .width(356.dp)
        )
        UpgradeAnimation(
            modifier = Modifier.constrainAs(animation) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The animation card is chained directly on top of the panel, so the panel's
                // height decides how high the card sits.
                bottom.linkTo(panel.top)
            },
            step = step
        )
        LevelUpPanel(
            modifier = Modifier
                .constrainAs(panel) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxHeight(0.36f),
            step = step,
            panelState = panelState
        )
        Text(
            text = stringResource(R.string.bui_33),
            modifier = Modifier.constrainAs(createRef()) {
                // The title sits just above the tips image and is centred on that image, not on
                // the screen.
                bottom.linkTo(loadImg.top)
                start.linkTo(loadImg.start)
                end.linkTo(loadImg.end)
            },
            color = Color.White,
            fontSize = 33.3.sp
        )

        if (panelState.value.isLoading){
            // Because it is centred on the whole screen and declared after the other children, the
            // loader draws over the card and the panel.
            LoadingIndicator(
                Modifier.constrainAs(createRef()) {
                    centerTo(parent)
                }
            )
        }

        if (panelState.value.messageType != 0){
            // Retry asks again (1: the reward, 2: the double); close drops the message, and the
            // screen too when the reward itself failed.
            val type = panelState.value.messageType
            ErrorDialog(panelState.value.message, {
                GameViewModelHolder.get().handleAction(GameAction.ClearPanel)
                // The panel is cleared before the retry is sent, and buildingImage is read at
                // click time; every nonzero type other than 1 retries the double.
                GameViewModelHolder.get().handleAction(if (type == 1) GameAction.FetchLevelReward(panelState.value.buildingImage) else GameAction.DoubleLevelReward)
            }, {
                GameViewModelHolder.get().handleAction(GameAction.ClearPanel)
                // For any type other than 1, close only clears the message and leaves the screen
                // in place.
                if (type == 1) GameViewModelHolder.get().handleAction(GameAction.LevelPanel(panelState.value.buildingImage, false))
            })
        }
    }
}

/**
 * 进度升级界面
 */
@Composable
fun ProgressUpdate(panelState: State<LevelPanelState>) {
    // Uses the same layout as CommonUpdate, but RewardPanel takes the card slot and the gradient
    // starts from a different top colour.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xE601C97B),
                        Color(0xE64F79CA)
                    )
                )
            )
    ) {
        val (reward, loadImg, props) = createRefs()
        PainterImage(
            painter = painterResource(R.drawable.pic_loading_tips),
            modifier = Modifier
                .constrainAs(loadImg) {
                    top.linkTo(parent.top)
                    end.linkTo(reward.start, margin = 48.dp)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                }
                .width(356.dp)
        )
        RewardPanel(
            modifier = Modifier.constrainAs(reward) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(props.top)
            },
            panelState = panelState
        )
        Text(
            text = stringResource(id = R.string.bui_31),
            modifier = Modifier.constrainAs(createRef()) {
                bottom.linkTo(loadImg.top)
                start.linkTo(loadImg.start)
                end.linkTo(loadImg.end)
            },
            color = Color.White,
            fontSize = 33.3.sp
        )
        // This empty box takes the same bottom 36% slot that LevelUpPanel fills in CommonUpdate,
        // so the reward card sits at the same height on both screens.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(props) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxHeight(0.36f)
        ) {
            if (panelState.value.isLoading) {
                // Here the loader is centred in the bottom slot only, not on the whole screen.
                LoadingIndicator(
                    Modifier.constrainAs(createRef()) {
                        centerTo(parent)
                    }
                )
            }
        }
    }
}

/**
 * 建筑面板
 *
 * 显示建筑图片，进入后以缩放动画显示附加内容。
 *
 * @param panelState 升级状态
 */
@Composable
fun RewardPanel(modifier: Modifier,panelState: State<LevelPanelState>) {
    // The outer box draws a translucent white frame of 239 by 298dp, and its 12dp padding leaves
    // room for the more opaque inner card.
    Box(
        modifier = modifier
            .background(
                color = Color(0x4DFFFFFF),
                shape = RoundedCornerShape(8)
            )
            .size(239.dp, 298.dp)
            .padding(12.dp)
    ) {
        ConstraintLayout(
            modifier = modifier
                .background(
                    color = Color(0xCCFFFFFF),
                    shape = RoundedCornerShape(8)
                )
                .fillMaxSize()
        ) {
            val (building, extra) = createRefs()
            // The flag starts false and becomes true only after the first frame, so
            // AnimatedVisibility sees a change from false to true and plays scaleIn; if it started
            // true, the overlay would appear without its enter animation.
            var animationTriggered by remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                animationTriggered = true
            }
            PainterImage(
                painter = painterResource(
                    HouseIcons.iconRes(LocalContext.current, panelState.value.buildingImage)
                ),
                modifier = Modifier
                    .constrainAs(building) {
                        centerTo(parent)
                    }
                    .width(133.dp)
            )
            AnimatedVisibility(
                visible = animationTriggered,
                modifier = Modifier.constrainAs(extra) {
                    centerTo(parent)
                },
                enter = scaleIn(),
            ) {
                PainterImage(
                    painter = painterResource(R.drawable.res_6),
                    modifier = Modifier
                        .size(163.dp, 147.dp)
                        .padding(bottom = 42.dp),
                )
            }
        }
    }
}


/**
 * 升级面板
 *
 * 显示升级奖励（金币、钻石）、看广告双倍按钮和确认按钮。
 *
 * @param step 升级动画步骤
 * @param panelState 升级状态
 * @param context Context对象
 */
@Composable
fun LevelUpPanel(
    modifier: Modifier,
    step: MutableState<Int>,
    panelState: State<LevelPanelState>,
    context: Context = LocalContext.current
) {
    // The target is 1 only when showPanel is set and the step counter has reached 4, so the panel
    // fades in after the upgrade animation ends; any other state fades it back to 0.
    val panelAlpha by animateFloatAsState(
        targetValue = if (panelState.value.showPanel && step.value == 4) 1f else 0f,
    )
    ConstraintLayout(
        modifier = modifier.graphicsLayer {
            // Alpha is applied in graphicsLayer, so the panel keeps its full size while hidden and
            // the animation card chained above it does not move when it appears.
            this.alpha = panelAlpha
        }
    ) {
        val rc = createRef()
        Column(
            modifier = Modifier
                .constrainAs(rc){
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .graphicsLayer {
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Text(
                text = stringResource(id = R.string.deposit_success),
                color = Color.White,
                fontSize = 20.sp,
                modifier = Modifier
                    .alpha(alpha = if(panelState.value.showTitle) 1f else 0f)
            )
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .background(
                        color = Color(0xFF1D3C9E),
                        shape = RoundedCornerShape(20)
                    )
                    .wrapContentHeight()
                    .padding(horizontal = 33.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PainterImage(
                    painter = painterResource(R.drawable.pic_gold),
                    modifier = Modifier
                        .width(23.dp)
                )
                Text(
                    text = "+${panelState.value.reward?.coins ?: 0}",
                    modifier = Modifier.padding(start = 6.dp, end = 16.dp),
                    fontSize = 24.sp,
                    color = colorResource(id = R.color.primary_light)
                )
                PainterImage(
                    painter = painterResource(R.drawable.pic_diamond),
                    modifier = Modifier
                        .width(27.dp)
                )
                Text(
                    text = "+${panelState.value.reward?.diamond ?: 0}",
                    modifier = Modifier.padding(start = 5.dp),
                    fontSize = 24.sp,
                    color = colorResource(id = R.color.primary_light)
                )
            }

            Box(
                modifier = Modifier.padding(top = 17.dp)
                    .clickable(enabled = step.value == 4 && panelState.value.canDouble) {
                        // The double request is sent only from the onRewarded callback, so closing
                        // the ad early sends nothing; the doubled amounts come back through
                        // panelState.
                        context.showRewardedAd(onRewarded = { GameViewModelHolder.get().handleAction(GameAction.DoubleLevelReward) })
                    }
                    .graphicsLayer {
                    }
            ) {
                PainterImage(
                    painter = painterResource(R.drawable.btn_multiplayer),
                    modifier = Modifier
                        .width(163.dp)
                        .align(Alignment.Center)
                )
                Row(
                    modifier = Modifier.padding(start = 12.dp, top = 11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PainterImage(
                        painter = painterResource(R.drawable.tag_ad_0),
                        modifier = Modifier
                            .width(31.dp)
                    )
                    PainterImage(
                        painter = painterResource(R.drawable.pic_gold),
                        modifier = Modifier
                            .padding(start = 17.dp, end = 2.dp)
                            .width(23.dp)
                    )
                    Text(
                        text = "X2",
                        color = Color.White,
                        fontSize = 24.sp,
                    )
                }
            }
        }

        Text(
            text = "OK",
            color = Color.White,
            fontSize = 19.sp,
            modifier = Modifier
                .constrainAs(createRef()){
                    // OK sits 10dp below the reward column and is centred on it.
                    top.linkTo(rc.bottom,margin = 10.dp)
                    end.linkTo(rc.end)
                    start.linkTo(rc.start)
                }
                .clickable { GameViewModelHolder.get().handleAction(GameAction.LevelPanel(panelState.value.buildingImage, false)) }
        )
    }
}

/**
 * 升级动画
 *
 * 根据步骤 step 显示建筑图片的位移、缩放动画，步骤为 4 时显示完成图片。
 */
@Composable
fun UpgradeAnimation(modifier: Modifier, step: MutableState<Int>) {
    // Uses the same two-layer frame as RewardPanel, so both cards have the same size and place in
    // their screens.
    Box(
        modifier = modifier
            .background(
                color = Color(0x4DFFFFFF),
                shape = RoundedCornerShape(8)
            )
            .size(239.dp, 298.dp)
            .padding(12.dp)
    ) {
        ConstraintLayout(
            modifier = modifier
                .background(
                    color = Color(0xCCFFFFFF),
                    shape = RoundedCornerShape(8)
                )
                .fillMaxSize()
        ) {
            val (building, fire) = createRefs()
            var imageIndex by remember { mutableStateOf(0) }
            // imageIndex is 0 for the first frame and then 1, so both building copies switch icon
            // right after entry.
            LaunchedEffect(Unit) {
                imageIndex = 1
            }
            // 位移动画，步骤 1 时目标为屏幕宽度的 1/12
            val offset by animateFloatAsState(
                targetValue = if (step.value == 1) (1f / 12) * App.appContext().resources.displayMetrics.widthPixels else 0f,
                animationSpec = tween(durationMillis = 350),
                finishedListener = { if (step.value == 1) step.value = 2 else if (step.value == 2) step.value = 3 }
            )
            // 缩放动画，步骤 3 时放大
            val scale by animateFloatAsState(
                targetValue = if (step.value == 3) 1.15f else 1f,
                animationSpec = SpringSpec(dampingRatio = 0.5f),
                finishedListener = { if (step.value == 3) step.value = 4 }
            )
            // Starts the steps: 1 parts the copies, 2 joins them, 3 scales up, 4 shows the fire.
            LaunchedEffect(Unit) {
                // Step 1 sets the offset target to one twelfth of the screen width, for example 90
                // px on a 1080 px wide screen, tweened over 350 ms. When that finishes the step
                // becomes 2, which sends the target back to 0, and when that finishes the step
                // becomes 3. Step 3 sets the scale target to 1.15 with a spring of damping 0.5, so
                // it overshoots, and when the spring settles the step becomes 4. At step 4 the
                // scale goes back to 1, and its listener then does nothing.
                step.value = 1
            }
            PainterImage(
                painter = painterResource(HouseIcons.iconRes(LocalContext.current, imageIndex)),
                modifier = Modifier
                    .constrainAs(building) {
                        centerTo(parent)
                    }
                    .width(150.dp)
                    .graphicsLayer {
                        // This copy moves left by the offset while the second copy moves right by
                        // the same amount, so at step 1 the two copies part evenly around the
                        // centre and at step 2 they slide back together.
                        translationX = -offset
                        scaleX = scale
                        scaleY = scale
                    }
            )
            // The second copy exists only during steps 1 and 2. It is anchored to the first copy's
            // top-start corner, so the two start stacked, and it is removed once they have
            // rejoined.
            if (step.value == 1 || step.value == 2) {
                PainterImage(
                    painter = painterResource(HouseIcons.iconRes(LocalContext.current, imageIndex)),
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            top.linkTo(building.top)
                            start.linkTo(building.start)
                        }
                        .width(150.dp)
                        .graphicsLayer {
                            translationX = offset
                        }
                )
            }
            // The fire appears with scaleIn at step 4, the same step that enables LevelUpPanel's
            // fade-in and its double button.
            AnimatedVisibility(
                visible = step.value == 4,
                modifier = Modifier.constrainAs(fire) {
                    centerTo(parent)
                },
                enter = scaleIn()
            ) {
                PainterImage(
                    painter = painterResource(R.drawable.pic_upgrade_fire),
                )
            }
        }
    }
}
