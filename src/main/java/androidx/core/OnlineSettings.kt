package androidx.core

/** Settings the server sends: the ad strategy stored at sign-in (2 = fixed network order without data use). */
object OnlineSettings {
    fun PERSONALIZED_TYPE(): Int = GamePrefs.adStrategy()
}
