/*
 * Reads and writes the settings screen state and mirrors the sound, music and mode choices in the
 * private "settings" shared preferences. Init fills in the version from the package manager and
 * the stored values, with sound and music defaulting to on and mode to 0. Each toggle writes its
 * preference with apply() and then updates the state. The companion's soundOn reads the same key
 * with the same default, so it agrees with the switch.
 */
package com.belbetro.myminicity.ui.setting.viewmodel

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.SettingEvent
import androidx.core.SettingUiState
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.base.viewmodel.BaseViewModel

/** Settings: version, sound and music switches and the mode, kept in the "settings" preferences. */
class SettingViewModel : BaseViewModel() {
    private val state = mutableStateOf(SettingUiState())
    val uiState: State<SettingUiState> get() = state

    fun onEvent(event: SettingEvent) {
        // Opened from the application context on every event, even for ShowPolicy, which does not
        // use it.
        val prefs = prefs(App.appContext())
        when (event) {
            SettingEvent.Init -> {
                val context = App.appContext()
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
                state.value = state.value.copy(
                    version = version,
                    sound = prefs.getBoolean(KEY_SOUND, true),
                    music = prefs.getBoolean(KEY_MUSIC, true),
                    selectedMode = prefs.getInt(KEY_MODE, 0)
                )
            }
            is SettingEvent.ShowPolicy -> state.value = state.value.copy(policy = event.show)
            is SettingEvent.ToggleSound -> {
                prefs.edit().putBoolean(KEY_SOUND, event.on).apply()
                state.value = state.value.copy(sound = event.on)
            }
            is SettingEvent.ToggleMusic -> {
                prefs.edit().putBoolean(KEY_MUSIC, event.on).apply()
                state.value = state.value.copy(music = event.on)
            }
            is SettingEvent.SelectMode -> {
                // Written through the event's context instead of the application context; within
                // the same app both open the same named preferences file.
                prefs(event.context).edit().putInt(KEY_MODE, event.mode).apply()
                state.value = state.value.copy(selectedMode = event.mode)
            }
        }
    }

    companion object {
        private const val KEY_SOUND = "sound"
        private const val KEY_MUSIC = "music"
        private const val KEY_MODE = "mode"
        private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

        /** Whether sound effects are on (read by the sound player). */
        fun soundOn(context: Context) = prefs(context).getBoolean(KEY_SOUND, true)
    }
}
