/*
 * Draws one house on the grid as a Compose box that can be dragged, tapped, merged and pulsed, and
 * reports drops through callbacks. Remembered states hold the cell offset, the drag deltas, the
 * type being shown, the house centre in root coordinates and the animation flags. A change to
 * house.type either swaps the shown type at once or runs a merge sequence: the two copies slide
 * apart and back, then the new type appears with a zoom bounce. Separate effects start and stop an
 * endless pulse, and lifecycle events restart it. Every pulse check requires no zoom, no merge or
 * drag, a non-empty type and a house that is not special.
 */
package androidx.core

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.config.bean.House
import kotlinx.coroutines.delay
import kotlin.random.Random

@Composable
fun HouseContent(
    house: House,
    cellSize: Int,
    lifecycleEvent: MutableState<Lifecycle.Event>,
    colorFilter: ColorFilter,
    dragStart: () -> Unit,
    dragEnd: (Offset, Offset, MutableState<Float>, MutableState<Float>) -> Unit,
    boxClick: () -> Unit
) {
    // Resting z-order is the uniqueId, so a higher id draws above a lower one; a drag raises it to
    // Float.MAX_VALUE to lift the house above all others.
    val zAxis = remember { mutableStateOf(house.uniqueId.toFloat()) }
    // Recomputed by the cellSize effect below, so the house moves when the grid is resized.
    val offset = remember { mutableStateOf(HouseUtils.offsetOf(house.uniqueId, cellSize)) }
    val houseDragX = remember { mutableStateOf(0f) }
    val houseDragY = remember { mutableStateOf(0f) }
    val houseType = remember { mutableStateOf(house.type) }
    val houseOffset = remember { mutableStateOf(Offset(0f, 0f)) }
    val mergeState = remember { mutableStateOf(0) } // 0 normal; 1 merging; 2 merge-end
    val zoomInOutState = remember { mutableStateOf(false) }
    // True while merging or dragging; it blocks the pulse and hides the number label.
    val mergeStateChange = remember { mutableStateOf(false) }
    // Runs on first composition and again whenever the model's type changes.
    LaunchedEffect(house.type) {
        "house -> " + house + ' ' + houseType.value + ' ' + house.type
        if (houseType.value != house.type) {
            // Clears any leftover drag translation so the house is drawn back on its own cell once
            // the new type arrives.
            if (houseDragX.value != 0f || houseDragY.value != 0f) {
                houseDragX.value = 0f
                houseDragY.value = 0f
            }
            mergeStateChange.value = false
            zAxis.value = house.uniqueId.toFloat()
            // A change to or from the empty type -1 swaps at once with no merge slide; special
            // houses also get a zoom bounce.
            if (house.type == -1 || houseType.value == -1) {
                houseType.value = house.type
                if (HouseUtils.isSpecial(house)) zoomInOutState.value = true
            } else {
                // houseType keeps the old value here, so the old icon stays visible until the
                // slide in mergeDelete finishes.
                if (house.isMerge) {
                    mergeStateChange.value = true
                    mergeState.value = 1 //先删 再显示
                } else {
                    houseType.value = house.type
                }
            }
        } else {
            // Reached when the shown type already matches, as on first composition; any drag
            // offset is still cleared.
            if (houseDragX.value != 0f || houseDragY.value != 0f) {
                houseDragX.value = 0f
                houseDragY.value = 0f
            }
        }
    }

    LaunchedEffect(cellSize) {
        val newOffset = HouseUtils.offsetOf(house.uniqueId, cellSize)
        if (offset.value != newOffset) {
            offset.value = newOffset
        }
    }
    // Slide distance in pixels for the merge copies, e.g. 1080 px wide screen gives 0.055555556 *
    // 1080 = 60 px, animated over 250 ms.
    val mergeDelete: State<Float> = animateFloatAsState(
        if (mergeState.value == 1) 0.055555556f * App.appContext().resources.displayMetrics.widthPixels else 0f,
        tween(250),
        finishedListener = {
            when (mergeState.value) {
                // The first leg ends at full spread; state 2 sets the target back to 0, so the
                // copies slide back together.
                1 -> mergeState.value = 2
                // The return leg has ended, so the new type is shown and the bounce starts.
                2 -> {
                    mergeState.value = 0
                    houseType.value = house.type
                    zoomInOutState.value = true
                }
            }
        })
    // Bounces the main icon to 1.15x and back. Clearing both flags when it finishes re-keys the
    // effect that may restart the pulse.
    val zoomInOut: State<Float> = animateFloatAsState(
        if (zoomInOutState.value) 1.15f else 1f,  //放大
        spring(
            dampingRatio = Spring.DampingRatioMediumBouncy
        ),
        finishedListener = {
            zoomInOutState.value = false
            mergeStateChange.value = false
        }
    )
    //呼吸效果
    val pulse = remember {
        mutableStateOf(false)
    }
    // Drives the box scale in the graphicsLayer below; it is separate from zoomInOut, which scales
    // only the main icon.
    val scaleAnimator = remember { Animatable(1f) }
    // Keyed on pulse, so flipping it cancels the running infinite animation and runs the other
    // branch.
    LaunchedEffect(
        pulse.value
    ) {
        if (pulse.value) {
            if (!zoomInOutState.value && !mergeStateChange.value && houseType.value != -1 && !HouseUtils.isSpecial(
                    house
                )
            ) {
                // An infinite repeatable never completes, so this call suspends until pulse
                // changes and the effect is cancelled.
                scaleAnimator.animateTo(
                    targetValue = 1.00f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            durationMillis = 700 // 一个完整周期
                            // 0.0.times(0.6) is 0, so this is 3000 * 0.7 = 2100 ms; each cycle
                            // waits 2100 ms, then grows to 1.1x at 350 ms and settles at 700 ms.
                            delayMillis = 3000.0.times(1 - 0.3 + 0.0.times(0.6)).toInt() // 等待间隔
                            1.0f at 0 // 初始
                            1.1f at 350 // 中间放大
                            1.0f at 700 // 回落
                        },
                        repeatMode = RepeatMode.Restart
                    )
                )
            }
        } else {
            // Stopping the pulse snaps the scale back to 1, then retries after 2 s if nothing
            // blocks it.
            scaleAnimator.snapTo(1f) // 复位
            delay(2000)
            if (!zoomInOutState.value && !mergeStateChange.value && houseType.value != -1 && !HouseUtils.isSpecial(
                    house
                ) && !pulse.value
            ) {
                pulse.value = true
            }
        }
    }

    // Keyed on the shared lifecycle state, so each new event reruns this block.
    LaunchedEffect(lifecycleEvent.value) {
        when (lifecycleEvent.value) {
            // Setting pulse false resets the scale; the random wait of 10 to 1499 ms staggers the
            // restart so houses do not pulse in step.
            Lifecycle.Event.ON_RESUME -> {
                pulse.value = false
                delay(Random.nextLong(10, 1500))
            }

            // Leaving the screen mid-drag drops the house back on its cell and releases the drag
            // lock.
            Lifecycle.Event.ON_PAUSE -> {
                if (houseDragX.value != 0f || houseDragY.value != 0f) {
                    houseDragX.value = 0f
                    houseDragY.value = 0f
                    zAxis.value = house.uniqueId.toFloat()
                    mergeStateChange.value = false
                }
                return@LaunchedEffect
            }

            else -> return@LaunchedEffect
        }

        // Only the resume branch reaches here.
        if (!zoomInOutState.value && !mergeStateChange.value && houseType.value != -1 && !HouseUtils.isSpecial(
                house
            ) && !pulse.value
        ) {
            pulse.value = true
        }
    }

    // Reruns whenever a blocking flag or the model type changes, stopping the pulse while any
    // blocking condition holds.
    LaunchedEffect(zoomInOutState.value, mergeStateChange.value, house.type) {
        if (zoomInOutState.value || mergeStateChange.value || houseType.value == -1 || HouseUtils.isSpecial(
                house
            )
        ) {
            pulse.value = false
        } else {
            // Random stagger so neighbouring houses start pulsing at different moments.
            delay(Random.nextLong(10, 1500))
            if (!zoomInOutState.value && !mergeStateChange.value && houseType.value != -1 && !HouseUtils.isSpecial(
                    house
                ) && !pulse.value
            ) {
                pulse.value = true
            }
        }
    }
    Box(
        modifier = Modifier
            .width(HouseUtils.dpOf(cellSize))
            .absoluteOffset { offset.value }
            .pointerInput(house.type, house.boxStatus) {
                if (house.type != -1 && !HouseUtils.isSpecial(house)) {
                    // Drag deltas go only into graphicsLayer translation, so the layout does not
                    // move during a drag. onDragEnd does not clear them; the callback gets both
                    // states and the type effect clears them. E.g. a cell at (200, 300) dragged by
                    // (50, -20) reports (250, 280), plus the centre moved by the same delta.
                    detectDragGestures(onDragStart = {
                        zAxis.value = Float.MAX_VALUE
                        mergeStateChange.value = true
                        dragStart()
                    }, onDrag = { change: PointerInputChange, dragAmount: Offset ->
                        houseDragX.value += dragAmount.x
                        houseDragY.value += dragAmount.y
                    }, onDragEnd = {
                        zAxis.value = house.uniqueId.toFloat()
                        mergeStateChange.value = false
                        dragEnd(
                            Offset(
                                offset.value.x + houseDragX.value, offset.value.y + houseDragY.value
                            ),
                            Offset(
                                houseOffset.value.x + houseDragX.value,
                                houseOffset.value.y + houseDragY.value
                            ),
                            houseDragX,
                            houseDragY
                        )
                    }, onDragCancel = {
                        // A cancelled drag drops the house back on its own cell.
                        houseDragX.value = 0f
                        houseDragY.value = 0f
                        zAxis.value = house.uniqueId.toFloat()
                        mergeStateChange.value = false
                        dragEnd(
                            Offset(offset.value.x.toFloat(), offset.value.y.toFloat()),
                            houseOffset.value,
                            houseDragX,
                            houseDragY
                        )
                    })
                } else if (HouseUtils.isSpecial(house)) {
                    // Special houses are tapped instead of dragged; a tap notifies the caller and
                    // plays the zoom bounce.
                    detectTapGestures(onTap = {
                        boxClick()
                        zoomInOutState.value = true
                    })
                }
            }
            .zIndex(zAxis.value)
            .onGloballyPositioned { layout ->
                val position = layout.positionInRoot()
                // store the centre of the house in root coordinates
                StateUpdater.update(houseOffset) {
                    // The centre is the top-left root position plus half the measured size.
                    copy(
                        x = position.x + layout.size.width / 2f,
                        y = position.y + layout.size.height / 2f
                    )
                }
            }
            .graphicsLayer {
                // Scale comes from the pulse; translation follows the finger during a drag.
                this.scaleX = scaleAnimator.value
                this.scaleY = scaleAnimator.value
                this.translationX = houseDragX.value
                this.translationY = houseDragY.value
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Empty cells draw nothing unless the house is special.
        if (houseType.value != -1 || HouseUtils.isSpecial(house)) {
            // boxStatus 1 and 2 show box drawables; any other status shows the icon for houseType,
            // which lags house.type during a merge.
            val mipmap: Painter = painterResource(
                when (house.boxStatus) {
                    1 -> R.drawable.house_box_status_1

                    2 -> R.drawable.house_box_status_2
                    else -> {
                        HouseIcons.iconRes(
                            LocalContext.current, houseType.value
                        )
                    }
                }
            )
            // During a merge this second copy slides left by mergeDelete while the main icon
            // slides right, so the two spread apart and rejoin.
            if (mergeState.value != 0 && !HouseUtils.isSpecial(house) && houseType.value != -1) {
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .graphicsLayer {
                            translationX = -mergeDelete.value
                        }
                        .layout { measurable, constraints ->
                            measurable
                                .measure(
                                    painterConstraints(mipmap, constraints)
                                )
                                .run {
                                    // The canvas is sized by painterConstraints for this painter
                                    // and placed at its top-left.
                                    layout(width, height) {
                                        placeRelative(0, 0)
                                    }
                                }
                        },
                    onDraw = {
                        drawPainter(
                            this, mipmap
                        ) {
                            // Read at draw time: the icon is tinted with colorFilter when
                            // selection.type is not -2 and either differs from this house's type
                            // or the house is special.
                            val selection = GameViewModelHolder.get().gameUiState.value
                            with(mipmap) {
                                draw(
                                    it,
                                    1f,
                                    if (selection.type != -2 && (selection.type != house.type || HouseUtils.isSpecial(house))) colorFilter else null
                                )
                            }
                        }
                    }
                )
            }

            // The main icon takes the zoom bounce and the rightward merge slide.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .graphicsLayer {
                        scaleX = zoomInOut.value
                        scaleY = zoomInOut.value
                        translationX = mergeDelete.value
                    }
                    .layout { measurable, constraints ->
                        measurable
                            .measure(
                                painterConstraints(mipmap, constraints)
                            )
                            .run {
                                layout(width, height) {
                                    placeRelative(0, 0)
                                }
                            }
                    },
                onDraw = {
                    drawPainter(
                        this, mipmap
                    ) {
                        val selection = GameViewModelHolder.get().gameUiState.value
                        with(mipmap) {
                            draw(
                                it,
                                1f,
                                if (selection.type != -2 && (selection.type != house.type || HouseUtils.isSpecial(house))) colorFilter else null
                            )
                        }
                    }
                }
            )
            // The number label is hidden during merge or drag, for special and placeholder types
            // and for empty houses; the Spacer in its place has the same size and padding, so the
            // layout does not shift.
            if (!mergeStateChange.value && !HouseUtils.isSpecial(house) && !HouseUtils.isPlaceholder(
                    houseType.value
                ) && house.type != -1
            )
                Text(
                    text = house.type.toString(),
                    modifier = Modifier
                        .padding(bottom = 35.dp)
                        .border(
                            width = 1.dp, color = Color.White, shape = RoundedCornerShape(25)
                        )
                        .widthIn(min = 27.dp)
                        .height(16.dp)
                        .align(Alignment.BottomStart)
                        .drawBehind {
                            val outline =
                                RoundedCornerShape(25).createOutline(
                                    this.size, layoutDirection, this
                                )
                            val selection = GameViewModelHolder.get().gameUiState.value
                            // Same condition as the icon tint: a grey border when tinted, green
                            // otherwise.
                            if (selection.type != -2 && (selection.type != house.type || HouseUtils.isSpecial(house)))
                                drawOutline(outline, Color(0xFF888888))
                            else drawOutline(outline, Color(0xFF24AC05))
                        }
                        .wrapContentHeight(),
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            else Spacer(
                modifier = Modifier
                    .padding(bottom = 35.dp)
                    .size(27.dp, 16.dp)
                    .align(Alignment.BottomStart)
            )
        }
    }
    // Only regular houses with a real type get a badge, which receives the same pulse state.
    if (house.type != -1 && !HouseUtils.isPlaceholder(house.type) && !HouseUtils.isSpecial(
            house
        )
    ) {
        HouseBadge(house, cellSize, pulse)
    }
}
