/*
 * Extends a coroutine Job with calls that end it, either normally or with a cause.
 */
package androidx.core

import kotlinx.coroutines.Job

public interface CompletableJob : Job {
    public fun complete(): Boolean

    public fun completeExceptionally(cause: Throwable): Boolean
}
