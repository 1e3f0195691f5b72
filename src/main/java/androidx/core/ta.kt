package androidx.core

import com.belbetro.myminicity.base.application.BaseApplication

/** Build configuration: a debuggable build may be played from any region. */
class ta private constructor() {
    companion object a {
        private val debuggable by lazy { BaseApplication.isDebuggable }

        /** Reads the build's flag at start-up. */
        fun d() {
            debuggable
        }

        fun a(): Boolean = debuggable
    }
}
