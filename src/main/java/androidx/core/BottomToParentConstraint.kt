/*
 * Constraint block that pins a composable's bottom edge to its parent's bottom with no margin and
 * centers it horizontally in the parent.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope

object BottomToParentConstraint : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomToParentCentered(constrainAs)
    }

    fun constrainBottomToParentCentered(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
