package androidx.core

import android.content.Context
import android.content.SharedPreferences
import com.belbetro.myminicity.app.App

/** Persistent settings (SharedPreferences). */
class GamePrefs private constructor() {
    companion object {
        private fun sp(): SharedPreferences =
            App.appContext().getSharedPreferences("settings", Context.MODE_PRIVATE)

        private fun put(block: SharedPreferences.Editor.() -> Unit) = sp().edit().apply(block).apply()

        /** Privacy consent given. */
        fun privacyAgreed(): Boolean = sp().getBoolean("privacy_agreed", false)

        fun agreePrivacy() = put { putBoolean("privacy_agreed", true) }

        fun token(): String? = sp().getString("token", null)

        fun setToken(token: String?) = put { putString("token", token) }

        /** The signed-in user's info (JSON). */
        fun user(): String? = sp().getString("user", null)

        fun setUser(json: String?) = put { putString("user", json) }

        /** Ad strategy from sign-in. */
        fun adStrategy(): Int = sp().getInt("ad_strategy", 0)

        fun setAdStrategy(adStrategy: Int?) = put { putInt("ad_strategy", adStrategy ?: 0) }

        /** Time the player last left the game (ms); 0 when none. */
        fun pauseTime(): Long = sp().getLong("pause_time", 0L)

        fun setPauseTime(time: Long) = put { putLong("pause_time", time) }

        /** User whose board is saved on this device. */
        fun dataOwner(): String? = sp().getString("data_owner", null)

        fun setDataOwner(uid: String?) = put { putString("data_owner", uid) }

        /** Guide step (13 = guide done). */
        fun guideStep(): Int = sp().getInt("guide_step", 0)

        fun setGuideStep(step: Int) = put { putInt("guide_step", step) }

        /** Houses the build button may still make at a build level. */
        fun counter(level: Int): Int = sp().getInt("counter_$level", 20)

        fun setCounter(level: Int, count: Int) = put { putInt("counter_$level", count) }

        /** Highest level reached. */
        fun highestLevel(): Int = sp().getInt("highest_level", 1)

        fun setHighestLevel(level: Int) = put { putInt("highest_level", level) }

        fun coins(): Double = Double.fromBits(sp().getLong("coins", 0L))

        fun setCoins(coins: Double) = put { putLong("coins", coins.toRawBits()) }

        /** Highest level whose level-up reward was claimed. */
        fun rewardedLevel(): Int = sp().getInt("rewarded_level", 1)

        fun setRewardedLevel(level: Int) = put { putInt("rewarded_level", level) }

        fun shopData(): String? = sp().getString("shop_data", null)

        fun setShopData(shopData: String?) = put { putString("shop_data", shopData) }

        /** Times a building was bought. */
        fun buildingCount(id: Int): Int = sp().getInt("building_$id", 0)

        fun setBuildingCount(id: Int, count: Int) = put { putInt("building_$id", count) }
    }
}
