/*
 * Stateless callback that posts a Back event to the shared hub.
 */
package androidx.core

object BackEventAction : () -> Unit {
    override operator fun invoke() {
        EventHub.instance.post(GameEvent.Back)
    }
}
