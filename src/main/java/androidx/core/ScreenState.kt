package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Screen metrics shared by the screens. */
class ScreenState private constructor() {
    companion object {
        private val statusBarHeight = mutableStateOf(0)
        private val page = mutableStateOf(0)

        /** Status-bar/notch height in the 360-unit layout width. */
        fun statusBarHeight(): MutableState<Int> = statusBarHeight

        /** Page to open; set to 1 after a web/game account bind. */
        fun page(): MutableState<Int> = page
    }
}
