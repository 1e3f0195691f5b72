/*
 * Draws the narrow, pill-shaped column of entry buttons on the home screen. EntryBar stacks the
 * gift box, lucky draw, shop, task and upgrade entries in a fixed top-to-bottom order, and adds an
 * advanced-activate entry only under one condition. Each entry is a clickable Box that layers an
 * icon, an optional dot badge and a one-line shadowed label. Taps become fixed string keys handed
 * to functionClick, so the caller decides what each key opens. Badges come from each entry's own
 * view-model state, read while composing.
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belbetro.myminicity.ui.luckydraw.viewmodel.LuckyDrawViewModel
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel
import com.belbetro.myminicity.ui.task.viewmodel.TaskViewModel

/**
 * The keys sent to functionClick are gift_box, lucky_draw, shop, task, upgrade and
 * activate_advanced, and a caller matching on them must use exactly these spellings.
 */
@Composable
fun EntryBar(
    modifier: Modifier,
    functionClick: (String) -> Unit,
    mainViewModel: MainViewModel,
    luckyDrawViewModel: LuckyDrawViewModel,
    taskViewModel: TaskViewModel
) {
    // RoundedCornerShape(50) means 50 percent, so the ends of the 53dp-wide column are fully
    // rounded. Padding comes after background, so the inner space stays inside the coloured area.
    Column(
        modifier = modifier
            .width(53.dp)
            .background(colorResource(R.color.sea_green_18_mild), RoundedCornerShape(50))
            .padding(top = 9.dp, bottom = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val complete = HomeState.completeState().value
        showGiftBox(mainViewModel) { functionClick("gift_box") }
        showLuckyDraw(luckyDrawViewModel) { functionClick("lucky_draw") }
        showShop { functionClick("shop") }
        showTask(taskViewModel) { functionClick("task") }
        showUpgrade { functionClick("upgrade") }
        // A level value of -1 hides the advanced entry entirely; any other value shows it.
        if (AdvancedState.levelState().value != -1) {
            showAdvancedActivate {
                // The activated flag is read when the tap happens, not when the entry is drawn.
                // When activated, the tap posts HomeEvent.Advanced with AdvancedArgs(false)
                // through the dispatcher instance and never reaches functionClick.
                if (AdvancedState.activatedState().value) {
                    EventDispatcher.getInstance().post(HomeEvent.Advanced(AdvancedArgs(false)))
                } else {
                    functionClick("activate_advanced")
                }
            }
        }
    }
}

@Composable
fun showGiftBox(model: MainViewModel, onClick: () -> Unit) {
    // The padding comes before clickable, so the 12dp gap above each entry is spacing only and is
    // not part of the tap target. The same pattern repeats in every entry below.
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // The icon and label both align to BottomCenter and overlap inside the Box. The icon's 5dp
        // bottom padding lifts it above the text.
        PainterImage(
            painterResource(R.drawable.iv_giftbox_home),
            modifier = Modifier
                .padding(bottom = 5.dp)
                .align(Alignment.BottomCenter)
                .width(26.dp)
        )
        if (model.giftBoxState().value.hasRedDot()) {
            // From TopCenter, an x offset of 11dp moves the 12dp dot right of centre, and -4dp
            // raises it above the icon. absoluteOffset keeps it on the right in right-to-left
            // layouts too.
            PainterImage(
                painterResource(R.drawable.ic_dot),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .absoluteOffset(x = 11.dp, y = (-4).dp)
                    .width(12.dp)
            )
        }
        // Capping the width at 49dp keeps the label within the 53dp column, and maxLines = 1 stops
        // long translations from wrapping.
        ShadowText(
            text = stringResource(R.string.gift_box),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp),
            fontSize = 12.sp,
            fontColor = Color.White,
            shadowColor = Color.Black,
            maxLines = 1,
        )
    }
}

@Composable
fun showLuckyDraw(model: LuckyDrawViewModel, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // remember keeps the object returned by luckyDrawState() across recompositions, so that
        // call runs only once while this entry stays composed. The value is still read on each
        // pass.
        val result = remember { model.luckyDrawState() }
        PainterImage(
            painterResource(R.drawable.iv_entry_lucky),
            modifier = Modifier
                .padding(bottom = 7.dp)
                .align(Alignment.BottomCenter)
                .width(26.dp)
        )

        // The dot shows while draws are left today. For example, 2 of 3 shows it and 3 of 3 hides
        // it; a maxCount of 0 never shows it.
        if (result.value.todayNum < result.value.maxCount) {
            PainterImage(
                painterResource(R.drawable.ic_dot),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .absoluteOffset(x = 11.dp, y = (-4).dp)
                    .width(12.dp)
            )
        }
        ShadowText(
            text = stringResource(R.string.lucky_draw),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp),
            fontSize = 12.sp,
            fontColor = Color.White,
            shadowColor = Color.Black,
            maxLines = 1,
        )
    }
}

@Composable
fun showAdvancedActivate(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // This entry has no label, and its icon is wider at 41dp.
        PainterImage(
            painterResource(R.drawable.advanced_entry_icon),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .width(41.dp)
        )
        // The check mark uses the same activated flag that EntryBar checks on tap, so the badge
        // and the tap behaviour stay consistent.
        if (AdvancedState.activatedState().value) {
            PainterImage(
                painterResource(R.drawable.iv_becomevip_complete),
                modifier = Modifier
                    .padding(top = 6.dp)
                    .align(Alignment.TopEnd)
                    .width(20.dp)
            )
        }
    }
}

@Composable
fun showShop(onClick: () -> Unit) {
    val complete = HomeState.completeState().value
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // The shop entry has no badge condition and always shows only its icon and label.
        PainterImage(
            painterResource(R.drawable.iv_entry_shop),
            modifier = Modifier
                .padding(bottom = 6.dp)
                .align(Alignment.BottomCenter)
                .width(28.dp)
        )
        ShadowText(
            text = stringResource(R.string.shop),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp),
            fontSize = 12.sp,
            fontColor = Color.White,
            shadowColor = Color.Black,
            maxLines = 1,
        )
    }
}

@Composable
fun showTask(model: TaskViewModel, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // As in showLuckyDraw, the state object is fetched once and remembered.
        val state = remember { model.taskState() }
        PainterImage(
            painterResource(R.drawable.iv_entry_task),
            modifier = Modifier
                .padding(bottom = 7.dp)
                .align(Alignment.BottomCenter)
                .width(22.dp)
        )
        // Either a new task or an unclaimed reward is enough to show the dot. This dot sits 2dp
        // higher than its base position, where the other dots sit 4dp higher.
        if (state.value.hasNewTask || state.value.hasReward) {
            PainterImage(
                painterResource(R.drawable.ic_dot),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .absoluteOffset(x = 11.dp, y = (-2).dp)
                    .width(12.dp)
            )
        }
        ShadowText(
            text = stringResource(R.string.task),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp),
            fontSize = 12.sp,
            fontColor = Color.White,
            shadowColor = Color.Black,
            maxLines = 1,
        )
    }
}

@Composable
fun showUpgrade(onClick: () -> Unit) {
    val complete = HomeState.completeState().value
    Box(
        modifier = Modifier
            .padding(top = 12.dp)
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // Like the shop, upgrade has no badge. Its label text comes from the upgrade page's string
        // resource.
        PainterImage(
            painterResource(R.drawable.iv_upgrade),
            modifier = Modifier
                .padding(bottom = 7.dp)
                .align(Alignment.BottomCenter)
                .width(22.dp)
        )
        ShadowText(
            text = stringResource(R.string.menu_upgrade_page_fragment_upgrade),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 49.dp),
            fontSize = 12.sp,
            fontColor = Color.White,
            shadowColor = Color.Black,
            maxLines = 1,
        )
    }
}
