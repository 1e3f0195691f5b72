/*
 * Defines the settings dialog's state, read only through accessors, and the events the dialog
 * sends to its view model; defaults start with sound and music on, the policy hidden and mode 0.
 */
package androidx.core

import android.content.Context

/** State of the settings dialog; mode 0 = unchecked, 1 = mouse, 2 = guest. */
data class SettingUiState(
    private val version: String = "",
    private val policy: Boolean = false,
    private val sound: Boolean = true,
    private val music: Boolean = true,
    private val selectedMode: Int = 0
) {
    fun versionText() = version
    fun policyVisible() = policy
    fun soundOn() = sound
    fun musicOn() = music
    fun mode() = selectedMode
}

sealed class SettingEvent {
    object Init : SettingEvent()
    data class ShowPolicy(val show: Boolean) : SettingEvent()
    data class ToggleSound(val on: Boolean) : SettingEvent()
    data class ToggleMusic(val on: Boolean) : SettingEvent()
    /**
     * SelectMode carries a Context along with the mode; the dialog's menu sends 0, 1 or 2.
     */
    data class SelectMode(val context: Context, val mode: Int) : SettingEvent()
}
