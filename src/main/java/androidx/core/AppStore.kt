package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbetro.myminicity.http.bean.activation.ActivationInfoBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** Tutorial progress shown by the dialogs. */
data class DialogState(val tutorialStep: Int = 0)

sealed class AppIntent {
    /** The player confirmed the current tutorial step. */
    object Confirm : AppIntent()
}

/** App-wide store of the tutorial state. */
class AppStore private constructor() {
    private val state = mutableStateOf(DialogState())
    val dialogState: State<DialogState> get() = state

    fun dispatch(intent: AppIntent) {
        when (intent) {
            AppIntent.Confirm -> state.value = state.value.copy(tutorialStep = state.value.tutorialStep + 1)
        }
    }

    companion object {
        val instance by lazy { AppStore() }
    }
}

/** Completion flag of the home screen that the entries read; nothing in the game sets it. */
object HomeState {
    private val complete = mutableStateOf(false)
    fun completeState(): State<Boolean> = complete
}

class AdvancedArgs(val fromActivation: Boolean)

sealed class HomeEvent {
    /** Open the advanced page of an activated user. */
    class Advanced(val args: AdvancedArgs) : HomeEvent()
}

/** The advanced tier: level -1 until the server offers it (0 offered, 1 activated). */
object AdvancedState {
    private val level = mutableStateOf(-1)
    private val activated = mutableStateOf(false)
    fun levelState(): State<Int> = level
    fun activatedState(): State<Boolean> = activated

    fun update(info: ActivationInfoBean) {
        level.value = if (info.activated) 1 else 0
        activated.value = info.activated
    }
}

/** Home-screen event bus. */
class EventDispatcher private constructor() {
    private val flow = MutableSharedFlow<HomeEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<HomeEvent> = flow

    fun post(event: HomeEvent) {
        flow.tryEmit(event)
    }

    companion object {
        private val instance = EventDispatcher()
        fun getInstance() = instance
    }
}

/** Runs [load] after every sign-in of the device, so home data follows the signed-in user. */
fun ViewModel.onSignedIn(load: () -> Unit) {
    viewModelScope.launch {
        snapshotFlow { GlobalViewModelHolder.get().uiStateLazy.value.authCount }.filter { it > 0 }.collect { load() }
    }
}
