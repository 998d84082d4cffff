/*
 * Navigates only when the current destination defines the direction's action, returning whether it
 * did; null directions return false.
 */
package app.util

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

fun NavController.navigateIfActionExists(directions: NavDirections?, options: NavOptions? = null): Boolean =
    if (directions != null && currentDestination?.getAction(directions.actionId) != null) {
        navigate(directions, options)
        true
    } else false
