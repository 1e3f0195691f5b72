package androidx.core

import kotlinx.coroutines.Job

/**
 * Adds a job whose completion value is read back by await().
 */
class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(true), CompletableDeferred<T> {
    init {
        initParentJob(parent)
    }

    // Completes the job with the given value.
    override fun complete(value: T): Boolean = makeCompleting(value)

    override fun onCancelComplete(): Boolean = true

    /**
     * The cast is unchecked, so a stored value of the wrong type fails only where the caller uses
     * it as T.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun await(): T = awaitInternal() as T
}
