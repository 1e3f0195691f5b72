/*
 * Adds extensions on composition groups: the identity lookup returns null, and the key getter
 * forwards to it.
 */
@file:JvmName("CompositionGroupHelper")

package androidx.core

import androidx.compose.runtime.tooling.CompositionGroup

fun CompositionGroup.groupIdentity(): Any? = null

fun CompositionGroup.getGroupKey(): Any? {
    return groupIdentity()
}
