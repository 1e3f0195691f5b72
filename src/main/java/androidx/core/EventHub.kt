package androidx.core

/** Events of the level-update screen; EventHub hands each on as the game action it stands for. */
sealed class GameEvent {
    /** The player confirmed the current guide step. */
    object Confirm : GameEvent()

    /** Close the screen: the panel's loading and message are cleared. */
    object Back : GameEvent()

    /** The highest level is shown again. */
    data class OpenLevel(val level: Int) : GameEvent()

    /** Show or hide the level reward panel. */
    data class LevelUpdate(val show: Boolean, val level: Int) : GameEvent()
}

class EventHub private constructor() {
    fun post(event: GameEvent) {
        GameViewModelHolder.get().handleAction(
            when (event) {
                GameEvent.Confirm -> GameAction.NextGuideStep
                GameEvent.Back -> GameAction.ClearPanel
                is GameEvent.OpenLevel -> GameAction.HighestLevel(event.level)
                is GameEvent.LevelUpdate -> GameAction.LevelPanel(event.level, event.show)
            }
        )
    }

    companion object {
        val instance = EventHub()
    }
}

/** The player's progress as the level-update screen reads it. */
object GameData {
    val level: Int get() = GameProgress.highestLevel().value

    /** The post-level-up prompt is offered once the guide is done. */
    val promptEnabled: Boolean get() = GameViewModelHolder.get().gameUiState.value.viewMode >= 13
}
