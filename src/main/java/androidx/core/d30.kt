package androidx.core

/** The special item chosen on the board (rl.selectedPanel). */
data class d30(val type: Int)
