package androidx.core

import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel

/** Gift-box dialog state; remainTime is in ms. */
data class GiftBoxUiState(
    val remainTime: Long = 0,
    val canOpen: Boolean = false,
    val loading: Boolean = false,
    val error: Boolean = false,
    val errorCode: Int? = null
)

/** Gift-box actions: dispose, the loading flag, fetch, open, the error flag. */
sealed class GiftBoxAction {
    object Dispose : GiftBoxAction()
    class SetLoading(val value: Boolean) : GiftBoxAction()
    class Fetch(val model: MainViewModel) : GiftBoxAction()
    class Open(val model: MainViewModel) : GiftBoxAction()
    class SetError(val value: Boolean) : GiftBoxAction()
}

/** Home-entry events: the gift box can be opened. */
sealed class HomeEntryEvent {
    class GiftBoxOpenable(val value: Boolean) : HomeEntryEvent()
}
