package androidx.core

/**
 * Has no members of its own and behaves exactly as da0.
 */
open class ea0 : da0()

// Nothing else names this base: the smallest open class.
open class da0
