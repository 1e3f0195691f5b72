package com.belbetro.myminicity.http.bean.user

/** status 2 = banned; webId = the web account bound to this user, if any. */
data class UserInfo(val uid: Long = 0, val status: Int = 0, val webId: String? = null)

data class AppInfo(val latestVersion: String? = null)

/** Device sign-in. */
data class AuthBean(
    val userInfo: UserInfo? = null,
    val appInfo: AppInfo? = null,
    val token: String? = null,
    val adStrategy: Int = 0,
    val hasUpdate: Boolean? = null,
    val force: Boolean? = null,
    val updateUrl: String? = null
)

/** Web account binding; uid = the user that already holds the web account. */
data class BindBean(val userInfo: UserInfo? = null, val uid: Long? = null)
