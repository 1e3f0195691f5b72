package androidx.core

import android.media.AudioManager
import android.media.ToneGenerator
import com.belbetro.myminicity.app.App
import com.belbetro.myminicity.ui.setting.viewmodel.SettingViewModel

/** Sound effects, played only while sound is switched on in the settings. */
class Sounds private constructor() {
    companion object {
        private val tone by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }

        /** Plays the reward sound once. */
        fun playReward() {
            if (SettingViewModel.soundOn(App.appContext())) {
                tone.startTone(ToneGenerator.TONE_PROP_ACK, 200)
            }
        }
    }
}
