package androidx.core

/** Blocking prompt: 1 Xposed, 2 rooted, 3 region refused, 4 emulator, 5 banned. */
data class BlockingPrompt(val code: Int)
