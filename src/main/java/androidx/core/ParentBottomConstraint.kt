/*
 * Constraint block that pins a composable's bottom edge 18 dp above its parent's bottom and
 * centers it horizontally. It differs from BottomToParentConstraint only by that margin.
 */
package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object ParentBottomConstraint : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainBottomToParent(constrainAs)
    }

    fun constrainBottomToParent(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 18.dp)
        constrainAs.centerHorizontallyTo(constrainAs.parent)
    }
}
