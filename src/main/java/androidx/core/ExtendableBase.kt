package androidx.core

/**
 * Open subclass of ExtendableRoot that adds no members of its own.
 */
open class ExtendableBase: ExtendableRoot()

// Nothing else names this base: the smallest open class.
open class ExtendableRoot
