/*
 * Tests settings, offline earnings, the level-up panel, buying a building, and the rate, update
 * and error dialogs. View models come either from the holder singletons or from ViewModelProvider
 * on the activity, which yields the same instance the screens use. Events go in on the UI thread
 * through runOnUiThread; the tests then click visible strings and poll with waitFor. Intents that
 * dialogs start are read from Robolectric's shadow of the activity, and a composable the game does
 * not show itself is added as an extra ComposeView filling the window.
 */
package com.belbetro.myminicity

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.ActivityPrompt
import androidx.core.BuildingAction
import androidx.core.ErrorDialog
import androidx.core.GameAction
import androidx.core.GamePrefs
import androidx.core.GameProgress
import androidx.core.GameViewModelHolder
import androidx.core.GlobalAction
import androidx.core.GlobalViewModelHolder
import androidx.core.MoneyFormatter
import androidx.core.SettingEvent
import androidx.core.UpdateInfo
import androidx.core.UserAssets
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.belbetro.myminicity.ui.building.viewmodel.BuildingViewModel
import com.belbetro.myminicity.ui.setting.viewmodel.SettingViewModel
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Settings, offline reward, the building level-up screen and the small dialogs. */
class DialogsTest : GameTest() {
    /** Shows [content] over the game, as ActivityPrompt shows its dialog. */
    private fun show(content: @Composable () -> Unit) = rule.runOnUiThread {
        // LayoutParams(-1, -1) is MATCH_PARENT both ways, so the added view covers the whole
        // window; it runs on the UI thread because it touches views.
        activity.addContentView(ComposeView(activity).apply { setContent(content) }, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * True when at least one node has exactly this text; fetchSemanticsNodes returns an empty list
     * instead of failing when none does.
     */
    private fun shows(label: String) = rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty()

    /**
     * Pops the next intent the activity started, so each call takes a different one.
     */
    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun settingsShowTheVersionAndKeepSwitchesAndModeAcrossARestart() {
        click(text(R.string.label_setting)) // the entry under the header
        // The version text is the label with "1.0.0" appended, with no separator between them.
        rule.onNodeWithText(text(R.string.label_version) + "1.0.0").assertExists()
        // Scoped to the activity, so this is the same SettingViewModel the open settings screen
        // uses.
        val model = ViewModelProvider(activity)[SettingViewModel::class.java]
        rule.runOnUiThread {
            model.onEvent(SettingEvent.ToggleSound(false))
            model.onEvent(SettingEvent.ToggleMusic(false))
        }
        // The mode is changed through the screen's own clicks, then the test waits for the
        // unchecked label to go away.
        click(text(R.string.mode_unchecked))
        click(text(R.string.mode_guest))
        waitFor { !shows(text(R.string.mode_unchecked)) }
        // soundOn reads the stored switch from the activity, not from the view model's state.
        assertFalse(SettingViewModel.soundOn(activity)) // the sound player reads this
        // A new SettingViewModel after Init re-reads what was stored: sound and music off, and
        // mode 2 after choosing guest.
        val again = SettingViewModel().apply { onEvent(SettingEvent.Init) }.uiState.value
        assertEquals(listOf(false, false, 2, "1.0.0"), listOf(again.soundOn(), again.musicOn(), again.mode(), again.versionText()))
    }

    /** Leaves the game for ten minutes and comes back; returns the earnings offered. */
    private fun awayAndBack(): Double {
        // The cast gives access to the scenario so the test can drive the activity's lifecycle.
        val scenario = (rule.activityRule as ActivityScenarioRule<*>).scenario
        // Drops from RESUMED to STARTED, then moves the pause time 600_000 ms (ten minutes) back,
        // overwriting whatever the pause stored; resuming then offers earnings for that gap.
        scenario.moveToState(Lifecycle.State.STARTED)
        GamePrefs.setPauseTime(System.currentTimeMillis() - 600_000L)
        scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { GameViewModelHolder.get().gameUiState.value.showOfflineReward }
        val earnings = GameViewModelHolder.get().gameUiState.value.offlineEarnings
        // Waits for the amount to appear on screen in the same "$ " format the dialog uses.
        waitFor { shows("$ ${MoneyFormatter.format(earnings)}") }
        return earnings
    }

    @Test
    fun offlineEarningsAreCreditedOnceOrThreeTimesAfterAnAd() {
        signIn()
        var earnings = awayAndBack()
        // The ten-minute absence must offer at least 600.
        assertTrue(earnings >= 600.0)
        var coins = GameProgress.coins().value
        // A plain claim closes the dialog at once and adds the earnings exactly once; 0.001 covers
        // rounding in the doubles.
        click(text(R.string.action_claim))
        assertFalse(GameViewModelHolder.get().gameUiState.value.showOfflineReward)
        assertEquals(coins + earnings, GameProgress.coins().value, 0.001)

        earnings = awayAndBack()
        coins = GameProgress.coins().value
        // The ad button's label is the claim text followed by "X3"; the dialog closes on its own
        // after the ad, and three times the earnings are added.
        click(text(R.string.video_claim) + "X3")
        waitFor { !GameViewModelHolder.get().gameUiState.value.showOfflineReward }
        assertEquals(coins + 3 * earnings, GameProgress.coins().value, 0.001)
    }

    @Test
    fun levelUpScreenShowsTheRewardDoublesItAfterAnAdAndClosesOnOk() {
        signIn()
        // LevelPanel(2, true) is sent on the UI thread, as from the game.
        rule.runOnUiThread { GameViewModelHolder.get().handleAction(GameAction.LevelPanel(2, true)) } // level 2 reached
        waitFor { shows("+2000") && shows("+2") }
        // Diamonds go from 50 to 52, the "+2" shown on the panel.
        waitFor { UserAssets.assets().value!!.diamond == 52 }
        rule.waitForIdle() // the animation reaches its last step
        click("X2")
        // After the ad the coin reward shows doubled, 2000 to 4000, and canDouble turns false.
        waitFor { shows("+4000") }
        assertFalse(GameViewModelHolder.get().panelUiState.value.canDouble)
        click("OK")
        // OK ends the panel by clearing showMask.
        waitFor { !GameViewModelHolder.get().panelUiState.value.showMask }
    }

    @Test
    fun buildingIsBoughtWithDiamondsAtTheServerAndAddingOneRaisesItsCount() {
        signIn()
        waitFor { GameViewModelHolder.get().houses.isNotEmpty() } // the board has a free cell
        val model = ViewModelProvider(activity)[BuildingViewModel::class.java]
        // Buy(7, 7) is charged at the server: diamonds drop from 50 by GameServer.BUILDING_PRICE.
        rule.runOnUiThread { model.handleAction(BuildingAction.Buy(7, 7)) }
        waitFor { UserAssets.assets().value!!.diamond == 50 - GameServer.BUILDING_PRICE }
        // Waits for the purchase to finish loading before reading the stored count.
        waitFor { !model.readOnlyUiState.value.loading }
        val count = GamePrefs.buildingCount(7)
        rule.runOnUiThread { model.handleAction(BuildingAction.Add(7)) }
        // The count is read right after runOnUiThread returns, so Add(7) must update GamePrefs
        // synchronously.
        assertEquals(count + 1, GamePrefs.buildingCount(7))
    }

    @Test
    fun rateDialogOpensTheStorePage() {
        rule.runOnUiThread { ActivityPrompt.instance.show(activity) }
        click(text(R.string.rate_go))
        val intent = startedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${activity.packageName}", intent.dataString)
    }

    @Test
    fun updateDialogOpensItsUrlAndIsLockedWhenForced() {
        agreePrivacy()
        // UpdateInfo(false, url) is a non-forced update, so the cancel button is offered.
        rule.runOnUiThread { GlobalViewModelHolder.get().handleAction(GlobalAction.ShowUpdate(UpdateInfo(false, "http://127.0.0.1/update.apk"))) }
        waitFor { shows(text(R.string.dialog_url_button)) }
        rule.onNodeWithText(text(R.string.dialog_url_content)).assertIsDisplayed() // the message has room on its panel
        click(text(R.string.dialog_url_button))
        // The button starts a view of exactly the URL from UpdateInfo.
        assertEquals("http://127.0.0.1/update.apk", startedIntent().dataString)
        click(text(R.string.dialog_url_cancel_button))
        waitFor { !shows(text(R.string.dialog_url_button)) }
        // A forced update is locked: no cancel button.
        rule.runOnUiThread { GlobalViewModelHolder.get().handleAction(GlobalAction.ShowUpdate(UpdateInfo(true, "http://127.0.0.1/forced.apk"))) }
        waitFor { shows(text(R.string.dialog_url_button)) }
        assertFalse(shows(text(R.string.dialog_url_cancel_button)))
    }

    @Test
    fun errorDialogRetryAndCloseEachRunTheirCallback() {
        val calls = mutableListOf<String>()
        // Error code 502 with one callback for retry and one for close; each records its name, so
        // order and count can be checked.
        show { ErrorDialog(502, { calls += "retry" }, { calls += "close" }) }
        rule.onNodeWithText(text(R.string.server_error_res)).assertExists()
        // The restart text may sit on more than one node, so the first clickable one is taken.
        rule.onAllNodes(hasText(text(R.string.restart)) and hasClickAction()).onFirst().performClick()
        click(text(R.string.close))
        assertEquals(listOf("retry", "close"), calls)
    }
}
