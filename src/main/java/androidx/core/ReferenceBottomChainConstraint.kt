/*
 * Constraint block that centers a composable horizontally and places it vertically between the
 * given reference's bottom and the parent's bottom.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceBottomChainConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainChainBottomToReference(constrainAs)
    }

    fun constrainChainBottomToReference(constrainAs: ConstrainScope) {
        val topAnchor = reference.bottom
        val bottomAnchor = constrainAs.parent.bottom
        // A bias of 0.18 keeps it near the reference, in the upper part of the span below it.
        constrainAs.linkTo(start = constrainAs.parent.start, top = topAnchor, end = constrainAs.parent.end, bottom = bottomAnchor, verticalBias = 0.18f)
    }
}
