package androidx.core

/** Lucky-draw UI flags: c ready to draw, d loading, e error shown, f error code. */
data class LuckyDrawUiState(
    private val loaded: Boolean = false,
    private val loading: Boolean = false,
    private val error: Boolean = false,
    private val errorCode: Int? = null
) {
    fun c() = loaded && !loading
    fun d() = loading
    fun e() = error
    fun f() = errorCode
}

/** Lucky-draw cooldown: c seconds left, d running. */
data class LuckyDrawCooldown(private val seconds: Long = 0) {
    fun c() = seconds
    fun d() = seconds > 0
}

/** Lucky-draw events: a loading (ad) flag, b draw, c load, d error flag. */
sealed class LuckyDrawAction {
    class a(val value: Boolean) : LuckyDrawAction()
    class b(val todayNum: Int) : LuckyDrawAction()
    object c : LuckyDrawAction()
    class d(val value: Boolean) : LuckyDrawAction()
}
