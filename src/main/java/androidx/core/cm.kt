package androidx.core

import com.belbetro.myminicity.http.bean.ad.AdBean

/** Global UI state, held by MGlobalViewModel. */
data class cm(
    val loading: Boolean = false,
    /** Successful sign-ins so far. */
    val authCount: Int = 0,
    val update: ff0? = null,
    /** Sign-in error; while set no new sign-in is sent. */
    val error: p3? = null,
    val prompt: r7? = null,
    val alert: u0? = null,
    /** Privacy consent still to be given. */
    val showPrivacy: Boolean = false,
    val account: ru? = null,
    /** Open ad from the game server. */
    val ad: AdBean? = null,
)
