/*
 * A fragment counts as active when it has an activity, is visible and is not detached.
 */
package app.util

import androidx.fragment.app.Fragment

val Fragment.isActive get() = activity != null && isVisible && !isDetached
