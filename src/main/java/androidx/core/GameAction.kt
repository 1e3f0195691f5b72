package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Game actions, handled by MGameViewModel.handleAction. Positions are indices in its house list. */
sealed class GameAction {
    /** Tap on a box. */
    class a(private val position: Int) : GameAction() { fun a() = position }

    /** Clear the panel's loading and message. */
    object b : GameAction()

    class c(private val item: SelectedPanel) : GameAction() { fun a() = item }

    /** Drag end: the dragged house's board position and root centre, and its drag offsets. */
    class d(
        private val position: Int,
        private val dropPos: Offset,
        private val dropCenter: Offset,
        private val touchX: MutableState<Float>,
        private val touchY: MutableState<Float>
    ) : GameAction() {
        fun a() = position
        fun b() = dropPos
        fun c() = dropCenter
        fun d() = touchX
        fun e() = touchY
    }

    /** Build: [position] is the building id of a special house; [type] 2 bought, 3 added. */
    class e(
        private val position: Int,
        private val isSpecial: Boolean,
        private val type: Int,
        private val isAuto: Boolean = false
    ) : GameAction() {
        fun a() = position
        fun b() = isSpecial
        fun c() = type
        fun d() = isAuto
    }

    /** Restore the board from the server. */
    object f : GameAction()

    object g : GameAction()

    /** Drag start. */
    class h(private val position: Int) : GameAction() { fun a() = position }

    /** Double the level reward. */
    object i : GameAction()

    /** Fetch the reward of a level. */
    class j(private val level: Int) : GameAction() { fun a() = level }

    class k(private val special: SpecialOffer) : GameAction() { fun a() = special }

    /** Next guide step. */
    object l : GameAction()

    class m(private val time: Long) : GameAction() { fun a() = time }

    /** Show or hide the level reward panel. */
    class n(private val level: Int, private val visible: Boolean) : GameAction() {
        fun a() = level
        fun b() = visible
    }

    /** Show or hide the offline-earnings popup. */
    class o(private val duration: Long, private val show: Boolean) : GameAction() {
        fun a() = duration
        fun b() = show
    }

    /** Upload the board. */
    object p : GameAction()

    /** The highest level changed. */
    class q(private val level: Int) : GameAction() { fun a() = level }

    class r(private val specials: List<SpecialOffer>) : GameAction() { fun a() = specials }
}
