package androidx.core

import com.belbetro.myminicity.ui.main.viewmodel.MainViewModel

/** Gift-box dialog state; remainTime is in ms. */
data class wl(
    val remainTime: Long = 0,
    val canOpen: Boolean = false,
    val loading: Boolean = false,
    val error: Boolean = false,
    val errorCode: Int? = null
)

/** Gift-box actions: a dispose, b loading, c fetch, d open, e error flag. */
sealed class vl {
    object a : vl()
    class b(val value: Boolean) : vl()
    class c(val model: MainViewModel) : vl()
    class d(val model: MainViewModel) : vl()
    class e(val value: Boolean) : vl()
}

/** Home events: a = the gift box can be opened. */
sealed class ev {
    class a(val value: Boolean) : ev()
}
