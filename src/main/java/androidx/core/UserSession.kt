package androidx.core

import com.belbetro.myminicity.http.bean.user.AppInfo
import com.belbetro.myminicity.http.bean.user.UserInfo

/** User session: token, user info (kept across starts) and app info. */
class UserSession private constructor() {
    companion object {
        private var appInfo: AppInfo? = null

        fun token(): String? = GamePrefs.token()

        fun user(): UserInfo? = GamePrefs.user()?.let { JsonUtils.fromJson(it, UserInfo::class.java) }

        /** Id of the signed-in user. */
        fun uid(): String? = user()?.uid?.toString()

        fun setUser(userInfo: UserInfo?) {
            GamePrefs.setUser(userInfo?.let { JsonUtils.toJson(it) })
        }

        fun setAppInfo(info: AppInfo?) {
            appInfo = info
        }

        /** Signs the user out. */
        fun signOut() {
            setUser(null)
            appInfo = null
            GamePrefs.setToken(null)
        }
    }
}
