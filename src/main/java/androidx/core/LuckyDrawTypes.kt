package androidx.core

/** Lucky-draw UI flags: ready to draw, loading, error shown and its code. */
data class LuckyDrawUiState(
    private val loaded: Boolean = false,
    private val loading: Boolean = false,
    private val error: Boolean = false,
    private val errorCode: Int? = null
) {
    fun canDraw() = loaded && !loading
    fun isLoading() = loading
    fun hasError() = error
    fun errorCode() = errorCode
}

/** Lucky-draw cooldown: the seconds left, running while any are. */
data class LuckyDrawCooldown(private val seconds: Long = 0) {
    fun seconds() = seconds
    fun isRunning() = seconds > 0
}

/** Lucky-draw events: the loading (ad) flag, a draw, a load, the error flag. */
sealed class LuckyDrawAction {
    class SetLoading(val value: Boolean) : LuckyDrawAction()
    class Draw(val todayNum: Int) : LuckyDrawAction()
    object Load : LuckyDrawAction()
    class SetError(val value: Boolean) : LuckyDrawAction()
}
