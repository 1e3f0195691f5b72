package androidx.core

/**
 * Options of the game's dialog window: darkTheme = dim behind. cancelable (dismiss on an outside tap) has
 * nothing to act on while the window fills the screen.
 */
data class DialogOptions(
    val cancelable: Boolean = true,
    val dismissOnBackPress: Boolean = true,
    val darkTheme: Boolean = true
)
