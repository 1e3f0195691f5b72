package androidx.core

/** The key of the protocol cipher (rcs and the saved board). */
object ProtocolKey {
    fun key(): String = "mmc.7d3f19a2c64b"
}
