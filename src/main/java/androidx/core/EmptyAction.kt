/*
 * Stateless no-op callback for places that require an action but need none.
 */
package androidx.core

object EmptyAction : () -> Unit {
    override operator fun invoke() {}
}
