/*
 * Tests the merge board end to end under Robolectric, reading it as a map from cell id to house
 * type, where a new game's four cells all read -1. Each test starts a new game, then acts through
 * the UI (the build button, touch gestures) or sends GameAction values straight to the shared
 * MGameViewModel. Every direct action waits for the Compose rule to go idle, so the checks that
 * follow read settled state. A drag is always DragStart, DragEnd and DragStop in that order, and
 * its result is read back from the x and y state the view model writes.
 */
package com.belbetro.myminicity

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.core.ApiService
import androidx.core.GameAction
import androidx.core.GamePrefs
import androidx.core.GameViewModelHolder
import androidx.core.HouseUtils
import androidx.core.UserAssets
import androidx.core.UserSession
import com.belbetro.myminicity.config.bean.House
import com.belbetro.myminicity.ui.game.viewmodel.MGameViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf

/** The board through MainUi, MGameViewModel and the stand-in server. */
class BoardTest : GameTest() {
    /**
     * A getter, not a stored value, so each use asks GameViewModelHolder again instead of keeping
     * one instance for the whole test.
     */
    private val model get() = GameViewModelHolder.get()
    private val size get() = HouseUtils.cellSize()

    /**
     * Builds a snapshot that ignores list order, so checks compare with mapOf no matter how houses
     * are ordered; it takes any view model, so a restarted or fresh one can be compared with the
     * live board.
     */
    private fun cells(vm: MGameViewModel = model) = vm.houses.associate { it.uniqueId to it.type }

    private fun act(action: GameAction) {
        // handleAction is called directly and not through the UI; the wait that follows lets
        // recomposition and queued main-thread work finish before the test reads state.
        model.handleAction(action)
        rule.waitForIdle()
    }

    /** A new player: signed in, the server has no board, so a new game starts (the board is theirs). */
    private fun newGame() {
        agreePrivacy()
        // All three must hold together: a signed-in uid, the prefs naming that uid as the data
        // owner, and a four-house board. Sign-in alone is not enough, which is why the limit is 30
        // seconds.
        waitFor(30_000) { UserSession.uid() != null && GamePrefs.dataOwner() == UserSession.uid() && model.houses.size == 4 }
        // Moves the main looper's clock on by one second so delayed start-up work runs;
        // newGameStartsWithFourEmptyCells expects isLoading to be false afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each build is a real click on the button, so it goes through the screen and not through
     * handleAction.
     */
    private fun build(n: Int) = repeat(n) { click(text(R.string.build_house)) }

    /** Drags the house of [cell] so that its top-left lands at [to], as HouseContent reports it. */
    private fun drag(cell: Int, to: Offset): Pair<Float, Float> {
        // DragStart and DragEnd take the position in the houses list, not the cell id;
        // indexOfFirst gives -1 when no house has that id, and that -1 is passed on as it is.
        val index = model.houses.indexOfFirst { it.uniqueId == cell }
        // Both states start at the drop point so the view model can overwrite them; a snap-back
        // leaves them at 0f, as dropMergesMovesOrSnapsBack checks.
        val x = mutableStateOf(to.x)
        val y = mutableStateOf(to.y)
        act(GameAction.DragStart(index))
        act(GameAction.DragEnd(index, to, Offset.Zero, x, y))
        act(GameAction.DragStop)
        // Returns the position as the view model left it after the drop.
        return x.value to y.value
    }

    private fun drag(cell: Int, toCell: Int) =
        drag(cell, HouseUtils.offsetOf(toCell, size).let { Offset(it.x.toFloat(), it.y.toFloat()) })

    @Test
    fun newGameStartsWithFourEmptyCells() {
        newGame()
        // A new board has cells 0, 1, 4 and 5, all empty, and has finished loading.
        assertEquals(mapOf(0 to -1, 1 to -1, 4 to -1, 5 to -1), cells())
        assertFalse(model.gameUiState.value.isLoading)
    }

    @Test
    fun buildFillsTheFirstEmptyCellAndCountsDown() {
        newGame()
        // Snapshot taken before building: one build must lower the counter by one in memory, in
        // GamePrefs under the current level and on screen.
        val counter = model.counter.value
        build(1)
        // Cell 0 is filled first and takes a house of the current level.
        assertEquals(mapOf(0 to model.level.value, 1 to -1, 4 to -1, 5 to -1), cells())
        assertEquals(counter - 1, model.counter.value)
        assertEquals(counter - 1, GamePrefs.counter(model.level.value))
        waitFor(15_000) { rule.onAllNodesWithText("${counter - 1}").fetchSemanticsNodes().isNotEmpty() }
        // A full board takes no more houses.
        build(4)
        // From counter - 1, four more clicks end at counter - 4, not counter - 5: three clicks
        // fill cells 1, 4 and 5, and the click on the full board leaves the counter alone.
        assertEquals(counter - 4, model.counter.value)
    }

    @Test
    fun dropMergesMovesOrSnapsBack() {
        newGame()
        build(3)
        // Two level-1 houses meet: cell 1 becomes level 2 and is flagged isMerge, and cell 0
        // empties.
        drag(0, 1)
        assertEquals(mapOf(0 to -1, 1 to 2, 4 to 1, 5 to -1), cells())
        assertTrue(model.houses.first { it.uniqueId == 1 }.isMerge)
        // Onto another level, and off the board: the house snaps back.
        assertEquals(0f to 0f, drag(4, 1))
        // Three cells left of the origin is off the board; the returned 0f to 0f is the position
        // the view model resets to.
        assertEquals(0f to 0f, drag(4, Offset(-3f * size, 0f)))
        assertEquals(mapOf(0 to -1, 1 to 2, 4 to 1, 5 to -1), cells())
        // A drop on an empty cell moves the house: cell 4 empties and cell 0 takes its level.
        drag(4, 0)
        assertEquals(mapOf(0 to 1, 1 to 2, 4 to -1, 5 to -1), cells())
    }

    @Test
    fun cancelledDragPutsTheHouseBackWithItsLabel() {
        newGame()
        build(1)
        // A lambda so each call queries again; it reads the bounds of every "1" label in the
        // unmerged tree.
        val label = { rule.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().map { it.boundsInRoot } }
        val before = label()
        // Down, then two moves of 60 pixels with no up, so the drag is still open when the label
        // is checked.
        rule.onAllNodesWithText("1")[0].performTouchInput { down(center); moveBy(Offset(60f, 0f)); moveBy(Offset(60f, 0f)) }
        rule.waitForIdle()
        assertTrue(label().isEmpty()) // hidden while dragged
        // Cancelling from the root ends the gesture without a drop: the label comes back at its
        // old bounds and the board is unchanged.
        rule.onRoot().performTouchInput { cancel() }
        rule.waitForIdle()
        assertEquals(before, label())
        assertEquals(mapOf(0 to 1, 1 to -1, 4 to -1, 5 to -1), cells())
    }

    @Test
    fun newLevelOpensCellsAndPaysItsRewardDoubledOnce() {
        newGame()
        build(4)
        // Merging two level-1 houses reaches level 2 for the first time, which fills the reward
        // panel for level 2.
        drag(0, 1)
        waitFor(15_000) { model.panelUiState.value.reward?.level == 2 }
        act(GameAction.LevelPanel(2, false))
        drag(4, 5)
        // Making a second level-2 house is not a new level, so the mask stays off.
        assertFalse(model.panelUiState.value.showMask)
        // Two level-2 houses make level 3 in cell 5; the new level adds cells 2 and 6, which the
        // next line waits for.
        drag(1, 5)
        waitFor(15_000) { 2 in cells() && 6 in cells() }
        assertEquals(mapOf(0 to -1, 1 to -1, 2 to -1, 4 to -1, 5 to 3, 6 to -1), cells())
        assertTrue(model.panelUiState.value.showMask && model.panelUiState.value.showTitle)
        waitFor(15_000) { model.panelUiState.value.reward?.level == 3 }
        // Coins offered and gold held are taken before doubling, so both changes can be measured.
        val coins = model.panelUiState.value.reward!!.coins
        val gold = UserAssets.assets().value!!.gold
        act(GameAction.DoubleLevelReward)
        // Doubling twice multiplies the offered coins by two, clears canDouble and adds the
        // original coins to gold once.
        waitFor(15_000) { model.panelUiState.value.reward!!.coins == 2 * coins }
        assertFalse(model.panelUiState.value.canDouble)
        assertEquals(gold + coins, UserAssets.assets().value!!.gold)
        // A second double once canDouble is false leaves gold where it was after loading ends.
        act(GameAction.DoubleLevelReward)
        waitFor(15_000) { !model.panelUiState.value.isLoading }
        assertEquals(gold + coins, UserAssets.assets().value!!.gold)
    }

    @Test
    fun tapOpensABox() {
        newGame()
        // Builds type 7 with true and 3 into the first house, which then has boxStatus 2; OpenBox
        // takes the list index 0, sets boxStatus to 0 and keeps type 7.
        act(GameAction.Build(7, true, 3))
        assertEquals(2, model.houses[0].boxStatus)
        act(GameAction.OpenBox(0))
        assertEquals(0, model.houses[0].boxStatus)
        assertEquals(7, model.houses[0].type)
    }

    @Test
    fun boardIsSavedUploadedAndRestored() {
        newGame()
        build(2)
        // The board counts as saved once LitePal holds exactly two rows with a type above 0, the
        // two built houses.
        waitFor(15_000) { LitePal.findAll(House::class.java).count { it.type > 0 } == 2 }
        // A restart loads the saved board.
        val restarted = MGameViewModel()
        // A second MGameViewModel loads from local storage asynchronously, so the test polls until
        // its board equals the live one.
        waitFor(15_000) { cells(restarted) == cells() }
        act(GameAction.UploadBoard)
        // Polls the server directly until it returns gameData, blocking inside waitFor with
        // runBlocking.
        waitFor(15_000) { runBlocking { ApiService.get().gameData(model.buildRequestParams()).data?.gameData != null } }
        // A returning player on a fresh device gets the uploaded board from the server.
        LitePal.deleteAll(House::class.java)
        GamePrefs.setDataOwner(null)
        val fresh = MGameViewModel()
        // With no local rows and no data owner, a new view model starts with an empty board until
        // RestoreBoard fetches the uploaded one.
        assertTrue(fresh.houses.isEmpty())
        fresh.handleAction(GameAction.RestoreBoard)
        waitFor(15_000) { cells(fresh) == cells() }
        // Restoring also writes the four houses back to LitePal.
        waitFor(15_000) { LitePal.findAll(House::class.java).size == 4 }
    }
}
