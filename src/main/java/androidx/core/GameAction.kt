package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Game actions, handled by MGameViewModel.handleAction. Positions are indices in its house list. */
sealed class GameAction {
    /** Tap on a box. */
    class OpenBox(private val position: Int) : GameAction() { fun position() = position }

    /** Clear the panel's loading and message. */
    object ClearPanel : GameAction()

    class SelectPanel(private val item: SelectedPanel) : GameAction() { fun item() = item }

    /** Drag end: the dragged house's board position and root centre, and its drag offsets. */
    class DragEnd(
        private val position: Int,
        private val dropPos: Offset,
        private val dropCenter: Offset,
        private val touchX: MutableState<Float>,
        private val touchY: MutableState<Float>
    ) : GameAction() {
        fun position() = position
        fun dropPos() = dropPos
        fun dropCenter() = dropCenter
        fun touchX() = touchX
        fun touchY() = touchY
    }

    /** Build: [position] is the building id of a special house; [type] 2 bought, 3 added. */
    class Build(
        private val position: Int,
        private val isSpecial: Boolean,
        private val type: Int,
        private val isAuto: Boolean = false
    ) : GameAction() {
        fun position() = position
        fun isSpecial() = isSpecial
        fun type() = type
        fun isAuto() = isAuto
    }

    /** Restore the board from the server. */
    object RestoreBoard : GameAction()

    object DragStop : GameAction()

    /** Drag start. */
    class DragStart(private val position: Int) : GameAction() { fun position() = position }

    /** Double the level reward. */
    object DoubleLevelReward : GameAction()

    /** Fetch the reward of a level. */
    class FetchLevelReward(private val level: Int) : GameAction() { fun level() = level }

    class PlaceSpecial(private val special: SpecialOffer) : GameAction() { fun special() = special }

    /** Next guide step. */
    object NextGuideStep : GameAction()

    class UpdateTime(private val time: Long) : GameAction() { fun time() = time }

    /** Show or hide the level reward panel. */
    class LevelPanel(private val level: Int, private val visible: Boolean) : GameAction() {
        fun level() = level
        fun visible() = visible
    }

    /** Show or hide the offline-earnings popup. */
    class OfflineEarnings(private val duration: Long, private val show: Boolean) : GameAction() {
        fun duration() = duration
        fun show() = show
    }

    /** Upload the board. */
    object UploadBoard : GameAction()

    /** The highest level changed. */
    class HighestLevel(private val level: Int) : GameAction() { fun level() = level }

    class UpdateSpecials(private val specials: List<SpecialOffer>) : GameAction() { fun specials() = specials }
}
