/*
 * Constraint block that centers a composable on both axes within its parent, with default bias on
 * each.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope

object CenterToParentConstraint : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        centerToParent(constrainAs)
    }

    fun centerToParent(constrainAs: ConstrainScope) {
        constrainAs.centerTo(constrainAs.parent)
    }
}
