package androidx.core

import android.os.Build
import android.provider.Settings
import com.belbetro.myminicity.app.App
import okhttp3.MediaType
import okhttp3.RequestBody

/** Request bodies of the game server (JSON). */
class RequestBodies {
    companion object {
        private val JSON = MediaType.get("application/json; charset=utf-8")

        private fun body(vararg fields: Pair<String, Any?>): RequestBody =
            RequestBody.create(JSON, JsonUtils.toJson(mapOf(*fields)))

        /** Device sign-in. */
        fun signIn(): RequestBody = body(
            "deviceId" to (Settings.Secure.getString(App.appContext().contentResolver, Settings.Secure.ANDROID_ID)
                ?: Build.FINGERPRINT)
        )

        /** Binds the web account with this id. */
        fun bind(deviceId: String): RequestBody = body("deviceId" to deviceId)

        /** Buys the building with this code. */
        fun buyBuilding(code: Int): RequestBody = body("code" to code)

        fun doubleLevelReward(level: Int, aSign: String): RequestBody = body("level" to level, "aSign" to aSign)

        fun levelReward(level: Int): RequestBody = body("level" to level)

        /** The encrypted saved board. */
        fun gameData(raw: String): RequestBody = body("gameData" to raw)

        /** A lucky draw, sent with the count of draws done today. */
        fun draw(todayNum: Int): RequestBody = body("todayNum" to todayNum)

        fun goods(goodsId: Int): RequestBody = body("goodsId" to goodsId)

        fun type(type: Int): RequestBody = body("type" to type)
    }
}
