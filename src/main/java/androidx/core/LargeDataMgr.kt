package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Whether the ad SDKs may use personal data (location); AdSdk.start sets it from the player's consent. */
object LargeDataMgr {
    val enabledState: MutableState<Boolean> = mutableStateOf(false)
}
