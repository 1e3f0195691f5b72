/*
 * Tests the home-screen entries: gift box, lucky draw, shop, upgrade, activation, publicity and
 * the task dot. Each test signs in, opens an entry by its label, then drives it by clicks or by
 * actions on the activity-scoped view model, and checks UserAssets, GameProgress and view-model
 * state. Server-side waits are passed with GameServer.advance and screen timers with the main
 * looper's clock. Some tests replace the activity content with a single dialog held open by a
 * mutableStateOf flag, so a close can be seen as the flag turning false.
 */
package com.belbetro.myminicity

import android.app.AlertDialog
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.core.ActivateDialog
import androidx.core.AdvancedState
import androidx.core.ApiService
import androidx.core.AppIntent
import androidx.core.AppStore
import androidx.core.GameProgress
import androidx.core.GlobalViewModelHolder
import androidx.core.LuckyDrawAction
import androidx.core.MoneyFormatter
import androidx.core.RequestBodies
import androidx.core.UserAssets
import androidx.core.renderLevelCard
import androidx.lifecycle.ViewModelProvider
import com.belbetro.myminicity.base.viewmodel.BaseViewModel
import com.belbetro.myminicity.ui.luckydraw.viewmodel.LuckyDrawViewModel
import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel
import com.belbetro.myminicity.ui.publicity.PublicityDialog
import com.belbetro.myminicity.ui.task.viewmodel.TaskViewModel
import com.belbetro.myminicity.ui.upgrade.viewmodel.UpgradeViewModel
import gameserver.GameServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The home entries and their dialogs, through MainUi and the stand-in server, on a phone-sized screen. */
class HomeEntriesTest : GameTest() {
    /** Touches the publicity dialog's background left of its panel, beside the header's gold. */
    private fun tapBackground() {
        // click(Offset) is in the node's own coordinates, so the tap lands five pixels in and
        // twelve down from the top-left of the node showing "1K".
        rule.onNode(hasText("1K", substring = true) and hasClickAction()).performTouchInput { this.click(Offset(5f, 12f)) }
        rule.waitForIdle()
    }

    /**
     * With substring true, a partial label such as the start of a timer is enough to match.
     */
    private fun shows(label: String, substring: Boolean = false) =
        rule.onAllNodesWithText(label, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Fails at once if the assets have not loaded yet.
     */
    private fun assets() = UserAssets.assets().value!!

    /**
     * Activity-scoped, so this is the same instance the open screen uses.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> vm() = ViewModelProvider(activity)[T::class.java]

    @Test
    fun giftBoxOpensAfterAdThenCountsDownToTheNextBox() {
        signIn()
        click(text(R.string.gift_box))
        click(text(R.string.gift_box_open))
        // Opening adds GameServer.GIFT_REWARD to the starting 50 diamonds, and the reward dialog
        // shows the same amount.
        waitFor { UserAssets.assets().value?.diamond == 50 + GameServer.GIFT_REWARD }
        assertEquals(GameServer.GIFT_REWARD, GlobalViewModelHolder.get().dialogStateLazy.value!!.amount())
        // Locked again: the countdown runs, and at its end the box can be opened.
        waitFor { shows("00:29:", true) || shows("00:30:00") }
        assertFalse(shows(text(R.string.gift_box_open)))
        // No red dot while the box is locked.
        assertFalse(vm<MainViewModel>().giftBoxState().value.hasRedDot())
        // Runs the main looper's clock forward by the whole wait so the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameServer.GIFT_WAIT))
        waitFor { shows(text(R.string.gift_box_open)) }
        assertTrue(vm<MainViewModel>().giftBoxState().value.hasRedDot()) // the home entry shows its dot
    }

    @Test
    fun luckyDrawCreditsPrizesAndStopsAtTheDailyMaximum() {
        signIn()
        click(text(R.string.lucky_draw))
        val coins = GameProgress.coins().value
        val model = vm<LuckyDrawViewModel>()
        waitFor { model.uiState().value.canDraw() } // the button takes no tap while the wheel loads
        // The draw button's label is the count of today's draws over the daily maximum.
        click("0/${GameServer.MAX_DRAWS}")
        waitFor { model.luckyDrawState().value.todayNum == 1 }
        // After a draw the timer until the next one is running.
        assertTrue(model.timerState().value.isRunning())
        assertEquals(GameProgress.coins().value - coins, GlobalViewModelHolder.get().dialogStateLazy.value!!.amount().toDouble(), 0.01) // 60 min, as coins
        waitFor { shows("+${MoneyFormatter.format(GameProgress.coins().value - coins)} Coins") }
        // Draws 2 up to the maximum skip the button: each moves the server clock by DRAW_WAIT,
        // sends Draw(n) and waits for todayNum to reach n + 1.
        for (n in 1 until GameServer.MAX_DRAWS) {
            GameServer.advance(GameServer.DRAW_WAIT)
            model.onEvent(LuckyDrawAction.Draw(n))
            waitFor { model.luckyDrawState().value.todayNum == n + 1 }
        }
        // Slices 5, 0, 1, 2, 3 for the first user: diamonds 10 + 20, dc 5.
        assertEquals(80, assets().diamond)
        assertEquals(5, assets().dc)
        // Time prizes are paid as coins at 60 per minute times the highest level: at level 1, (30
        // + 60) * 60 = 5400 coins.
        assertEquals(coins + (30 + 60) * 60.0 * GameProgress.highestLevel().value, GameProgress.coins().value, 0.01) // minutes 30 + 60
        GameServer.advance(GameServer.DRAW_WAIT)
        // One draw past the daily maximum: once the button is back, todayNum stays at the maximum
        // and diamonds stay at 80.
        model.onEvent(LuckyDrawAction.Draw(GameServer.MAX_DRAWS))
        waitFor { model.uiState().value.canDraw() }
        assertEquals(GameServer.MAX_DRAWS, model.luckyDrawState().value.todayNum)
        assertEquals(80, assets().diamond)
    }

    @Test
    fun shopBuysGoodsAsksBeforeTicketsAndOffersRetryOnFailure() {
        signIn()
        click(text(R.string.shop))
        click("30") // 5 video tickets for 30 diamonds
        waitFor { UserAssets.assets().value?.vod == 5 }
        // 50 diamonds minus 30 leaves 20.
        assertEquals(20, assets().diamond)
        click("5/3") // 100K gold for 3 tickets: asks first
        // The trade waits for the confirm dialog; before the positive button is pressed, the 5
        // tickets are all still there.
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(confirm.isShowing)
        assertEquals(5, assets().vod)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { UserAssets.assets().value?.vod == 2 }
        // 5 tickets minus 3 leaves 2, and gold goes from 1,000 to 101,000.
        assertEquals(101_000L, assets().gold)
        click("30") // again, with 20 diamonds left
        // 20 diamonds cannot pay 30: the failure offers the restart button and no diamonds are
        // taken.
        waitFor { shows(text(R.string.restart)) }
        assertEquals(20, assets().diamond)
    }

    @Test
    fun upgradeBuysTheNextLevelWithGold() {
        signIn()
        click(text(R.string.menu_upgrade_page_fragment_upgrade))
        // Both boosts start at a price of 1000, so the label is matched twice.
        waitFor { rule.onAllNodesWithText("1000").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("1000")[1].performClick() // the second boost
        waitFor { shows("4000") }
        assertEquals(1, vm<UpgradeViewModel>().uiState().value.secondaryLevel())
        // Buying the second boost raises its level to 1, shows its next price of 4000 and spends
        // all 1000 gold.
        assertEquals(0L, assets().gold)
        click("1000") // the first boost: not enough gold left
        waitFor { !vm<UpgradeViewModel>().uiState().value.loading() }
        // Without gold the purchase fails and the first boost stays at level 0.
        assertEquals(0, vm<UpgradeViewModel>().uiState().value.primaryLevel())
    }

    @Test
    fun upgradeCardShowsMaxAtTheTopAndIsDisabledWithoutBonus() {
        // Replaces the whole screen with two cards; one shows MAX and the other shows "---", and
        // both must be disabled.
        activity.setContent {
            renderLevelCard(Modifier, 1, vm(), 10, 0)
            renderLevelCard(Modifier, 2, vm(), 3, 0)
        }
        rule.onNodeWithText("MAX").assertIsNotEnabled()
        rule.onNodeWithText("---").assertIsNotEnabled()
    }

    @Test
    fun activationNeedsItsConditionsThenActivates() {
        signIn()
        var open by mutableStateOf(true)
        // The first callback closes the dialog by clearing the flag.
        activity.setContent { if (open) ActivateDialog({ open = false }, {}) }
        waitFor { shows("(0/${GameServer.REQUIRED_DRAWS})") }
        assertEquals(2, rule.onAllNodesWithText(text(R.string.claim_btn)).fetchSemanticsNodes().size)
        // With the conditions unmet, the activation button leaves the dialog open.
        click(text(R.string.activation_btn))
        assertTrue(open)
        // Bind a web account and spin the wheel the required times (two days of draws).
        val params = BaseViewModel().buildRequestParams()
        runBlocking {
            ApiService.get().bind(RequestBodies.bind("web-1"), params).apiResult()
            repeat(GameServer.REQUIRED_DRAWS) {
                // When it equals MAX_DRAWS the server clock moves a whole day (86_400_000 ms),
                // which gets past the daily maximum; the other draws wait only DRAW_WAIT, and it %
                // MAX_DRAWS picks the draw sent.
                GameServer.advance(if (it == GameServer.MAX_DRAWS) 86_400_000L else GameServer.DRAW_WAIT)
                ApiService.get().luckyDraw(RequestBodies.draw(it % GameServer.MAX_DRAWS), params).apiResult()
            }
        }
        // Closing and reopening makes the dialog compose afresh; the idle wait between them lets
        // the closed state take effect.
        open = false
        rule.waitForIdle()
        open = true
        waitFor { shows("(10/10)") }
        click(text(R.string.activation_btn))
        // With the conditions met, activation closes the dialog through its callback and sets
        // activatedState.
        waitFor { !open }
        assertTrue(AdvancedState.activatedState().value)
    }

    @Test
    fun publicityAddsFavouriteAndPreviewAndOnlyTheFavouriteEndsStep11() {
        signIn()
        // Confirms until the tutorial reaches step 11; if it is already there or past it, repeat
        // gets a count of zero or less and runs nothing.
        repeat(11 - AppStore.instance.dialogState.value.tutorialStep) { AppStore.instance.dispatch(AppIntent.Confirm) }
        var open by mutableStateOf(true)
        activity.setContent { if (open) PublicityDialog({ open = false }, mainViewModel = vm<MainViewModel>(), shopAction = {}) }
        waitFor { shows("0/${GameServer.MAX_PREVIEWS}") }
        tapBackground()
        // At step 11 a background tap does not close the dialog.
        assertTrue(open)
        click("0/${GameServer.MAX_PREVIEWS}") // preview after the rewarded ad
        // After the preview the count reads 1 over the maximum and a short timer starts.
        waitFor { shows("1/${GameServer.MAX_PREVIEWS}") && shows("00:0", true) }
        click("---") // favourite: confirms step 11
        waitFor { shows("1") }
        // The favourite moves the tutorial from 11 to 12.
        assertEquals(12, AppStore.instance.dialogState.value.tutorialStep)
        tapBackground()
        // Past step 11 the same background tap closes the dialog.
        assertFalse(open)
    }

    @Test
    fun taskDotFollowsTheServer() {
        signIn()
        val state = vm<TaskViewModel>().taskState()
        waitFor { state.value.hasNewTask }
        // The new-task flag comes from the server, while the reward flag stays false.
        assertFalse(state.value.hasReward)
    }
}
