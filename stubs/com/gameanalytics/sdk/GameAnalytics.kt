// Stand-in for the GameAnalytics SDK (not served): keeps the keys it is started with, sends nothing.
package com.gameanalytics.sdk

import android.app.Activity

object GameAnalytics {
    var gameKey: String? = null
        private set

    @JvmStatic
    fun initialize(activity: Activity, gameKey: String, secretKey: String) {
        this.gameKey = gameKey
    }
}
