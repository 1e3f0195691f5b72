package androidx.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive

/**
 * Throws IllegalStateException if the context has no job. Otherwise it cancels that job, with an
 * optional cause.
 */
fun CoroutineScope.cancel(cause: CancellationException? = null) {
    val job = coroutineContext.get(Job)
        ?: throw IllegalStateException(
            "Scope cannot be cancelled because it does not have a job: $this"
        )
    job.cancel(cause)
}

/**
 * Returns the block's result directly when it is ready without suspending.
 */
suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R = kotlinx.coroutines.coroutineScope(block)

// Adds a job to the context when it has none.
fun CoroutineScope(context: CoroutineContext): CoroutineScope =
    ContextScope(if (context.get(Job) == null) context + Job() else context)

fun MainScope(): CoroutineScope =
    ContextScope(SupervisorJob() + Dispatchers.Main)

fun CoroutineScope.ensureActive() {
    coroutineContext.ensureActive()
}

// A scope without a job counts as active.
fun CoroutineScope.isActive(): Boolean =
    coroutineContext.get(Job)?.isActive ?: true

// kotlinx's ContextScope is internal: the smallest scope over a given context.
internal class ContextScope(override val coroutineContext: CoroutineContext) : CoroutineScope {
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
