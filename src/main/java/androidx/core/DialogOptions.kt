package androidx.core

/** Options of the game's dialog window: cancelable = dismiss on an outside tap; darkTheme = dim behind. */
data class DialogOptions(
    val cancelable: Boolean = true,
    val dismissOnBackPress: Boolean = true,
    val darkTheme: Boolean = true
)
