package androidx.core

/**
 * Open subclass of InterstitialRoot that adds no members of its own.
 */
open class InterstitialBase : InterstitialRoot()
