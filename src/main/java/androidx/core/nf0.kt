package androidx.core

import com.belbetro.myminicity.http.bean.user.AppInfo
import com.belbetro.myminicity.http.bean.user.UserInfo

/** User session: token, user info (kept across starts) and app info. */
class nf0 private constructor() {
    companion object a {
        private var appInfo: AppInfo? = null

        fun e(): String? = oc.token()

        fun g(): UserInfo? = oc.user()?.let { mm.c(it, UserInfo::class.java) }

        /** Id of the signed-in user. */
        fun c(): String? = g()?.uid?.toString()

        fun l(userInfo: UserInfo?) {
            oc.setUser(userInfo?.let { mm.f(it) })
        }

        fun i(info: AppInfo?) {
            appInfo = info
        }

        /** Signs the user out. */
        fun h() {
            l(null)
            appInfo = null
            oc.g0(null)
        }
    }
}
