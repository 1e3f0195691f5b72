package androidx.core

interface ec0<S> : wb.b {
    /**
     * The returned state must be handed back to restoreThreadContext.
     */
    fun updateThreadContext(context: wb): S
    fun restoreThreadContext(context: wb, oldState: S)
}
