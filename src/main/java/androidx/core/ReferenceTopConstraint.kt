/*
 * Constraint block that applies the same links as ReferenceAboveConstraint. It centers
 * horizontally in the parent and anchors the bottom edge to the given reference's top with no
 * margin.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceTopConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomToReferenceTop(constrainAs)
    }

    fun constrainBottomToReferenceTop(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.bottom.linkTo(reference.top)
    }
}
