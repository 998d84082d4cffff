/*
 * Exposes the fragment isActive check as a static method for Java callers.
 */
package app.util

import androidx.fragment.app.Fragment

object FragmentUtils {

    @JvmStatic
    fun isFragmentVisible(fragment: Fragment) = fragment.isActive
}
