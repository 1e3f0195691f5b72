/*
 * Constraint block that centers a composable horizontally in its parent and links its bottom edge
 * to the given reference's bottom with a 12 dp margin, so its bottom sits 12 dp above the
 * reference's bottom.
 */
package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ReferenceBottomConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomToReference(constrainAs)
    }

    fun constrainBottomToReference(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.bottom.linkTo(reference.bottom, margin = 12.dp)
    }
}
