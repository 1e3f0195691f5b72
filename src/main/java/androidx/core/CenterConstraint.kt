/*
 * Constraint block that centers a composable horizontally in its parent and vertically with a 0.12
 * bias, which places it near the top.
 */
package androidx.core

import androidx.constraintlayout.compose.ConstrainScope

object CenterConstraint : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainCenter(constrainAs)
    }

    fun constrainCenter(constrainAs: ConstrainScope) {
        constrainAs.centerHorizontallyTo(constrainAs.parent)
        constrainAs.centerVerticallyTo(constrainAs.parent, 0.12f)
    }
}
