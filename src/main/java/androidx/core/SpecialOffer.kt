package androidx.core

/** A special item on offer: placing it puts a house of [level] on the board. */
data class SpecialOffer(val type: Int, val level: Int)
