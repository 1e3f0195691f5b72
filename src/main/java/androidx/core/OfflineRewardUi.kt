/*
 * Shows the offline-earnings popup while the game UI state asks for it, and lets the player take
 * the earnings once or, after a rewarded ad, three times over. OfflineRewardDialog reads the flag
 * and the earnings from GameViewModelHolder. It passes the earnings to the card, which shows them
 * with the offline time, and to the button row, which credits them. Dismissing and both claim
 * buttons send GameAction.OfflineEarnings(0L, false) to the view model. The two claim paths first
 * add coins through GameProgress.
 */
package androidx.core

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belbetro.myminicity.R
import com.belbetro.myminicity.compose.window.Dialog

@Composable
fun OfflineRewardDialog() {
    val state = GameViewModelHolder.get().gameUiState.value.showOfflineReward
    // Returning early composes nothing, so the dialog exists only while the flag is true.
    if (!state) return
    Dialog(DismissAction) {
        // The window fills the screen: the column keeps its own size and stands in its middle.
        Column(Modifier.wrapContentSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The same value is both the amount shown on the card and the amount a plain claim
            // adds.
            val earnings = GameViewModelHolder.get().gameUiState.value.offlineEarnings
            offlineEarningsCard(Modifier, earnings)
            offlineRewardRow(rewardRatio = earnings)
        }
    }
}

/**
 * Dismissing sends the same action as the claim buttons but never touches coins, so closing the
 * dialog this way credits nothing.
 */
private object DismissAction : () -> Unit {
    override fun invoke() {
        GameViewModelHolder.get().handleAction(GameAction.OfflineEarnings(0L, false))
    }
}

@Composable
fun offlineRewardRow(
    modifier: Modifier = Modifier,
    rewardRatio: Double,
    context: Context = LocalContext.current,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(R.string.action_claim),
            textAlign = TextAlign.Center,
            fontSize = 12.5.sp,
            color = Color.White,
            modifier = Modifier
                .clickable {
                    // The balance is read at click time and the earnings are added on top. For
                    // example, 500.0 coins and 120.0 earnings leave 620.0. Coins are set before
                    // the action is sent.
                    GameProgress.setCoins(GameProgress.coins().value + rewardRatio)
                    GameViewModelHolder.get().handleAction(GameAction.OfflineEarnings(0L, false))
                }
                .width(108.dp)
                .paint(
                    painterResource(id = R.drawable.claim_simple),
                    contentScale = ContentScale.FillWidth
                )
                .padding(top = 10.dp)
        )
        // A click here credits nothing by itself. Coins, toast and the action all wait for the
        // onRewarded callback, so with 120.0 earnings a rewarded ad adds 360.0, and if the
        // callback never runs, this button sends no action.
        Row(
            modifier = Modifier
                .padding(start = 22.dp)
                .clickable {
                    // Triple earnings are granted once the rewarded ad has been watched
                    context.showRewardedAd(onRewarded = {
                        GameProgress.setCoins(GameProgress.coins().value + rewardRatio * 3)
                        val message = context.getString(R.string.offline_double_success)
                        Toasts.show(message)
                        GameViewModelHolder.get().handleAction(GameAction.OfflineEarnings(0L, false))
                    })
                }
                .width(108.dp)
                .paint(
                    painterResource(R.drawable.claim_x3),
                    contentScale = ContentScale.FillWidth
                )
                .padding(
                    bottom = 3.dp
                )
                .wrapContentWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Padding precedes width in the chain, so the 4 dp gap lies outside the 22 dp icon.
            PainterImage(
                painterResource(id = R.drawable.icon_ad),
                Modifier
                    .padding(end = 4.dp)
                    .width(22.dp)
            )
            // A literal X3 is appended to the localized label.
            Text(
                text = "${stringResource(id = R.string.video_claim)}X3",
                fontSize = 12.5.sp,
                color = Color.White,
            )
        }
    }
}

@Composable
fun offlineEarningsCard(
    modifier: Modifier,
    earningsRatio: Double,
) {
    // Because paint precedes size, the panel image is drawn over the fixed 265 by 159 dp box and
    // scaled to its width.
    Box(
        modifier = modifier
            .paint(
                painterResource(R.drawable.panel_popup_offline),
                contentScale = ContentScale.FillWidth
            )
            .size(265.dp, 159.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(top = 26.dp)
                .align(Alignment.TopCenter),
        ) {
            Text(
                text = stringResource(id = R.string.offline_earnings),
                fontSize = 12.sp,
                color = Color.White,
            )
            // The time is read from the holder rather than passed in like the earnings. Background
            // precedes the fixed 157 by 34 dp size, so the fully rounded pill (50 percent corners)
            // covers that area, and wrapContentHeight centres the text vertically inside it.
            Text(
                text = GameViewModelHolder.get().gameUiState.value.offlineTime.formatTime(),
                fontSize = 12.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .background(Color(0xFF2435B9), RoundedCornerShape(50))
                    .size(157.dp, 34.dp)
                    .wrapContentHeight(),
            )
            Text(
                text = stringResource(id = R.string.offline_earnings_covered),
                fontSize = 12.sp,
                color = Color.White,
                modifier = Modifier.padding(top = 9.dp),
            )
            // The amount is formatted by MoneyFormatter and prefixed with a dollar sign and a
            // space, in the same pill as the time.
            Text(
                text = "$ ${MoneyFormatter.format(earningsRatio)}",
                fontSize = 24.sp,
                color = Color(0xFFFFFD2F),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .background(Color(0xFF2435B9), RoundedCornerShape(50))
                    .size(157.dp, 34.dp)
                    .wrapContentHeight(),
            )
        }
    }
}
