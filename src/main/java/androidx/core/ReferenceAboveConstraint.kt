/*
 * Constraint block that centers a composable horizontally in its parent and anchors its bottom
 * edge to the given reference's top, so it sits directly above that reference with no margin.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceAboveConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomAboveReference(constrainAs)
    }

    fun constrainBottomAboveReference(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.bottom.linkTo(reference.top)
    }
}
