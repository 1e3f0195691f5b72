package androidx.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

// kotlinx's JobSupport keeps these members internal: the smallest job that completes once with a value.
open class JobSupport(active: Boolean) {
    private var state = CompletableDeferred<Any?>()

    protected fun initParentJob(parent: Job?) {
        state = CompletableDeferred(parent)
    }

    protected fun makeCompleting(proposedUpdate: Any?): Boolean = state.complete(proposedUpdate)

    open fun onCancelComplete(): Boolean = false

    protected suspend fun awaitInternal(): Any? = state.await()
}
