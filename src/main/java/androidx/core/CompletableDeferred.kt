package androidx.core

// CompletableDeferred reduced to the members CompletableDeferredImpl implements.
interface CompletableDeferred<T> {
    fun complete(value: T): Boolean

    suspend fun await(): T
}
