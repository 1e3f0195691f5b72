/*
 * Constraint block that applies the same links as ReferenceBottomConstraint. It centers
 * horizontally in the parent and places the bottom edge 12 dp above the given reference's bottom.
 */
package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceOffsetConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomToReferenceOffset(constrainAs)
    }

    fun constrainBottomToReferenceOffset(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.bottom.linkTo(reference.bottom, margin = 12.dp)
    }
}
