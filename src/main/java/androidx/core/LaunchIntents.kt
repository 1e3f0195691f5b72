package androidx.core

import android.content.Intent

/** Launch intents: one carrying a web device id binds the web and game accounts. */
object LaunchIntents {
    const val DEVICE_ID = "deviceId"

    fun b(intent: Intent?) {
        val deviceId = intent?.getStringExtra(DEVICE_ID)
        if (!deviceId.isNullOrEmpty()) {
            GlobalViewModelHolder.b().handleAction(GlobalAction.c(deviceId))
        }
    }
}
