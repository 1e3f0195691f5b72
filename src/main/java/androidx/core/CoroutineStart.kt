package androidx.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.Job

public enum class CoroutineStart {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    public val isLazy: Boolean get() = this === LAZY

    /**
     * Runs block according to the mode. LAZY returns without running block or touching completion.
     */
    public operator fun <R, T> invoke(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Unit =
        when (this) {
            DEFAULT -> block.startCoroutineCancellable(receiver, completion)
            ATOMIC -> block.startCoroutine(receiver, completion)
            UNDISPATCHED -> block.startCoroutineUndispatched(receiver, completion)
            LAZY -> Unit // not started here
        }
}

// Own copies of kotlinx's internal starters.
// Cancellable: a job already cancelled when the coroutine starts fails its completion instead.
private fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    val job = completion.context[Job]
    if (job != null && job.isCancelled) completion.resumeWithException(java.util.concurrent.CancellationException("Job was cancelled"))
    else startCoroutine(receiver, completion)
}

// Undispatched: runs block in the current thread up to its first suspension.
@Suppress("UNCHECKED_CAST")
private fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val value = try {
        startCoroutineUninterceptedOrReturn(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) completion.resume(value as T)
}
