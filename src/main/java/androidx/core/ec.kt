@file:JvmName("ec")

package androidx.core

import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Throws IllegalStateException if the context has no job. Otherwise it cancels that job, with an
 * optional cause.
 */
fun dc.c(cause: CancellationException? = null) {
    val job = coroutineContext.get(yq.d0)
        ?: throw IllegalStateException(
            "Scope cannot be cancelled because it does not have a job: $this"
        )
    job.cancel(cause)
}

/**
 * Returns the block's result directly when it is ready without suspending.
 */
suspend fun <R> e(block: suspend dc.() -> R): R =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        val coroutine = z50<R>(continuation.context, continuation)
        re0.b(coroutine, coroutine, block)
    }

// Adds a job to the context when it has none.
fun a(context: wb): dc =
    lb(if (context.get(yq.d0) == null) context + cr.b() else context)

fun b(): dc =
    lb(wa0.b() + te.c())

fun dc.f() {
    cr.j(coroutineContext)
}

// A scope without a job counts as active.
fun dc.g(): Boolean =
    coroutineContext.get(yq.d0)?.a() ?: true
