package androidx.core

// CompletableDeferred reduced to the members e9 implements.
interface d9<T> {
    fun complete(value: T): Boolean

    suspend fun await(): T
}
