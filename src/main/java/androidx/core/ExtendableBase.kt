package androidx.core

/**
 * Open subclass of ExtendableRoot that adds no members of its own.
 */
open class ExtendableBase: ExtendableRoot()
