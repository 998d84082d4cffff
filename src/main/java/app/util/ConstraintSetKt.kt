/*
 * Builds constraint sets from a layout resource, a live layout or another set, and can overlay one
 * layout's constraints onto a copy. Overlaying reads the private mConstraints map of both sets by
 * reflection and copies the second set's entries over the first. Each view's constraints are
 * therefore replaced whole, not combined.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun inflateConstraintSet(context: Context, layout: Int): ConstraintSet {
    val constraintSet = ConstraintSet()
    constraintSet.clone(context, layout)

    return constraintSet
}

fun ConstraintLayout.cloneConstraintSet() = ConstraintSet().also {
    it.clone(this)
}

fun ConstraintSet.cloneAndApply(context: Context, layout: Int) =
    copyConstraintSet().also {
        it.applyConstraintResource(context, layout)
    }

fun ConstraintSet.copyConstraintSet() = ConstraintSet().also {
    it.clone(this)
}

fun ConstraintSet.applyConstraintResource(context: Context, layout: Int) {
    val newConstraintSet = ConstraintSet()
    newConstraintSet.clone(context, layout)

    mergeConstraints(newConstraintSet)
}

@SuppressLint("DiscouragedPrivateApi")
private fun ConstraintSet.mergeConstraints(constraintSet: ConstraintSet) {
    val mConstraintsField = ConstraintSet::class.java.getDeclaredField("mConstraints")
    mConstraintsField.isAccessible = true

    val first = (mConstraintsField.get(this) as HashMap<Int, Any>)
    val second = (mConstraintsField.get(constraintSet) as HashMap<Int, Any>)

    // Views present in both sets take the resource's constraints; views only in the receiver keep
    // theirs.
    first.putAll(second)
}
