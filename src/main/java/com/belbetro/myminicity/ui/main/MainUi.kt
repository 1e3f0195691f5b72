package com.belbetro.myminicity.ui.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.ActivateDialog
import androidx.core.DialogOptions
import androidx.core.EntryBar
import androidx.core.EventDispatcher
import androidx.core.GameAction
import androidx.core.GameProgress
import androidx.core.GameViewModelHolder
import androidx.core.HomeEvent
import androidx.core.HouseContent
import androidx.core.HouseUtils
import androidx.core.LoadingIndicator
import androidx.core.ScreenState
import androidx.core.SettingDialog
import androidx.core.ShopDialog
import androidx.core.ShopHeader
import androidx.core.showUpgradeDialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog
import com.belbetro.myminicity.ui.game.viewmodel.MGameViewModel
import com.belbetro.myminicity.ui.giftbox.GiftBoxDialog
import com.belbetro.myminicity.ui.luckydraw.LuckyDrawDialog
import com.belbetro.myminicity.ui.luckydraw.viewmodel.LuckyDrawViewModel
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel
import com.belbetro.myminicity.ui.publicity.PublicityDialog
import com.belbetro.myminicity.ui.task.viewmodel.TaskViewModel

/**
 * The main screen: header, the 4x4 board, the build button, the home entries with their dialogs;
 * the level reward panel is hosted by LevelUpOverlay. Board work goes to the app-scoped MGameViewModel as GameAction actions.
 */
@Composable
fun MainUi(
    mainViewModel: MainViewModel = hiltViewModel(),
    luckyDrawViewModel: LuckyDrawViewModel = hiltViewModel(),
    taskViewModel: TaskViewModel = hiltViewModel()
) {
    val model = GameViewModelHolder.get()
    // Key of the open home dialog (EntryBar's keys, or "publicity"), null when none is open.
    val dialog = remember { mutableStateOf<String?>(null) }
    val lifecycleEvent = rememberLifecycleEvent(model)
    val highest = GameProgress.highestLevel().value
    LaunchedEffect(highest) { model.handleAction(GameAction.HighestLevel(highest)) }
    LaunchedEffect(Unit) {
        EventDispatcher.getInstance().events.collect { if (it is HomeEvent.Advanced) dialog.value = "publicity" }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF6DBE5A))) {
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            ShopHeader(Modifier.padding(top = ScreenState.statusBarHeight().value.dp).fillMaxWidth(), mainViewModel) { dialog.value = "shop" }
            Board(model, lifecycleEvent, Modifier.padding(top = 48.dp))
        }
        // At the foot of the screen, clear of the dialogs' buttons that stand under their panels.
        BuildButton(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp), model.counter.value) {
            model.handleAction(GameAction.Build(-1, false, 0))
        }
        // SettingDialog has no other caller: the screen offers it under the header.
        Text(
            stringResource(R.string.label_setting),
            Modifier.align(Alignment.TopEnd).padding(top = ScreenState.statusBarHeight().value.dp + 40.dp, end = 8.dp)
                .background(Color(0xFF1565C0), RoundedCornerShape(50)).clickable { dialog.value = "setting" }
                .padding(horizontal = 10.dp, vertical = 2.dp),
            color = Color.White, fontSize = 14.sp
        )
        EntryBar(
            Modifier.align(Alignment.BottomStart).padding(start = 6.dp, bottom = 24.dp),
            { dialog.value = it },
            mainViewModel,
            luckyDrawViewModel,
            taskViewModel
        )
        HomeDialog(dialog, mainViewModel, luckyDrawViewModel)
    }
}

/** The lifecycle events of the screen; leaving it uploads a loaded board. */
@Composable
private fun rememberLifecycleEvent(model: MGameViewModel): MutableState<Lifecycle.Event> {
    val owner = LocalLifecycleOwner.current
    val event = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, e ->
            event.value = e
            if (e == Lifecycle.Event.ON_PAUSE && !model.gameUiState.value.isLoading) model.handleAction(GameAction.UploadBoard)
        }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
    return event
}

/** One HouseContent per cell; while a house is dragged the houses of other levels are greyed. */
@Composable
private fun Board(model: MGameViewModel, lifecycleEvent: MutableState<Lifecycle.Event>, modifier: Modifier) {
    val cellSize = remember { HouseUtils.cellSize() }
    val grey = remember { ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) }) }
    Box(modifier.size(HouseUtils.dpOf(cellSize * 4))) {
        model.houses.forEach { house ->
            Box(
                Modifier
                    .absoluteOffset { HouseUtils.offsetOf(house.uniqueId, cellSize) }
                    .size(HouseUtils.dpOf(cellSize))
                    .padding(2.dp)
                    .background(Color(0x40FFFFFF), RoundedCornerShape(12))
            )
        }
        model.houses.forEachIndexed { index, house ->
            key(house.uniqueId) {
                HouseContent(
                    house, cellSize, lifecycleEvent, grey,
                    dragStart = { model.handleAction(GameAction.DragStart(index)) },
                    dragEnd = { pos, center, x, y ->
                        model.handleAction(GameAction.DragEnd(index, pos, center, x, y))
                        model.handleAction(GameAction.DragStop)
                    },
                    boxClick = { model.handleAction(GameAction.OpenBox(index)) }
                )
            }
        }
        if (model.gameUiState.value.isLoading) LoadingIndicator(Modifier.align(Alignment.Center))
    }
}

/** Builds a house of the current level; the counter shows how many are left. */
@Composable
private fun BuildButton(modifier: Modifier, counter: Int, onClick: () -> Unit) {
    Column(
        modifier
            .background(if (counter > 0) Color(0xFFFF9800) else Color.Gray, RoundedCornerShape(50))
            .clickable(enabled = counter > 0, onClick = onClick)
            .padding(horizontal = 36.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.build_house), color = Color.White, fontSize = 22.sp)
        Text(counter.toString(), color = Color.White, fontSize = 16.sp)
    }
}

/** The dialog of the entry tapped in EntryBar (the task entry has none). */
@Composable
private fun HomeDialog(dialog: MutableState<String?>, mainViewModel: MainViewModel, luckyDrawViewModel: LuckyDrawViewModel) {
    val close = { dialog.value = null }
    val anim = remember { Animatable(0f) }
    // After a draw the wheel turns three whole turns on to the slice won (slice 0 stands at the top).
    val draw = luckyDrawViewModel.luckyDrawState().value
    LaunchedEffect(draw.todayNum, draw.index) {
        if (draw.index >= 0 && draw.items.isNotEmpty()) {
            val turns = anim.value - anim.value % 360 + 3 * 360
            anim.animateTo(turns + (360 - draw.index * 360f / draw.items.size) % 360, tween(3_000))
        }
    }
    when (dialog.value) {
        "gift_box" -> Dialog(close) { GiftBoxDialog(close, mainViewModel) }
        "lucky_draw" -> Dialog(close) { LuckyDrawDialog(luckyDrawViewModel, anim, close) }
        "shop" -> Dialog(close) { ShopDialog(close) }
        "setting" -> Dialog(close) { SettingDialog(onDismissCallback = close) }
        "upgrade" -> Dialog(close) { showUpgradeDialog(close) }
        // The big-turntable card leads to the lucky draw.
        "activate_advanced" -> Dialog(close) { ActivateDialog(close, { if (it == 2) dialog.value = "lucky_draw" }) }
        // It decides itself when it may close (the guide blocks it at one step).
        "publicity" -> Dialog({}, DialogOptions(cancelable = false, dismissOnBackPress = false)) {
            PublicityDialog(close, mainViewModel = mainViewModel, shopAction = { dialog.value = "shop" })
        }
    }
}
