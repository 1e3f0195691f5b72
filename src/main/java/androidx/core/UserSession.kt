package androidx.core

import com.belbetro.myminicity.http.bean.user.AppInfo
import com.belbetro.myminicity.http.bean.user.UserInfo

/** User session: token, user info (kept across starts) and app info. */
class UserSession private constructor() {
    companion object a {
        private var appInfo: AppInfo? = null

        fun e(): String? = GamePrefs.token()

        fun g(): UserInfo? = GamePrefs.user()?.let { JsonUtils.c(it, UserInfo::class.java) }

        /** Id of the signed-in user. */
        fun c(): String? = g()?.uid?.toString()

        fun l(userInfo: UserInfo?) {
            GamePrefs.setUser(userInfo?.let { JsonUtils.f(it) })
        }

        fun i(info: AppInfo?) {
            appInfo = info
        }

        /** Signs the user out. */
        fun h() {
            l(null)
            appInfo = null
            GamePrefs.g0(null)
        }
    }
}
