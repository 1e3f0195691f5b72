package androidx.core

/** Web device id waiting to be bound to the game account. */
data class PendingWebAccount(val deviceId: String)
