package androidx.core

/** A special item on offer: placing it puts a house of [level] on the board. */
data class d90(val type: Int, val level: Int)
