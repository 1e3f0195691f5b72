/*
 * Constraint block that centers a composable horizontally in its parent and places it vertically
 * between the parent's top and the given reference's bottom.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class WeightedChainConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainWeightedChainBetweenParentAndReference(constrainAs)
    }

    fun constrainWeightedChainBetweenParentAndReference(constrainAs: ConstrainScope) {
        val topAnchor = constrainAs.parent.top
        val bottomAnchor = reference.bottom
        // A bias of 0.15 keeps the item close to the parent's top within that span, the same links
        // as ChainBetweenParentConstraint.
        constrainAs.linkTo(start = constrainAs.parent.start, top = topAnchor, end = constrainAs.parent.end, bottom = bottomAnchor, verticalBias = 0.15f)
    }
}
