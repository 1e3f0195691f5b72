package androidx.core

import android.content.Intent

/** Launch intents: one carrying a web device id binds the web and game accounts. */
object LaunchIntents {
    const val DEVICE_ID = "deviceId"

    fun handle(intent: Intent?) {
        val deviceId = intent?.getStringExtra(DEVICE_ID)
        if (!deviceId.isNullOrEmpty()) {
            GlobalViewModelHolder.get().handleAction(GlobalAction.SignInWithDevice(deviceId))
        }
    }
}
