package androidx.core

import com.belbetro.myminicity.http.bean.ad.AdBean

/** Global UI state, held by MGlobalViewModel. */
data class GlobalUiState(
    val loading: Boolean = false,
    /** Successful sign-ins so far. */
    val authCount: Int = 0,
    val update: UpdateInfo? = null,
    /** Sign-in error; while set no new sign-in is sent. */
    val error: SignInError? = null,
    val prompt: BlockingPrompt? = null,
    val alert: BindAlert? = null,
    /** Privacy consent still to be given. */
    val showPrivacy: Boolean = false,
    val account: PendingWebAccount? = null,
    /** Open ad from the game server. */
    val ad: AdBean? = null,
)
