package androidx.core

/**
 * Open subclass of AdBase that adds no members of its own.
 */
open class InterstitialBase : AdBase()
