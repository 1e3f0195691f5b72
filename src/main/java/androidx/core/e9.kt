package androidx.core

/**
 * Adds a job whose completion value is read back by u().
 */
class e9<T>(parent: yq?) : gr(true), d9<T> {
    init {
        c0(parent)
    }

    // Completes the job with the given value.
    override fun I(value: T): Boolean = h0(value)

    override fun W(): Boolean = true

    /**
     * The cast is unchecked, so a stored value of the wrong type fails only where the caller uses
     * it as T.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun u(): T = t() as T
}
