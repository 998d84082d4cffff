/*
 * Ties a bottom navigation bar to a navigation controller. A tapped item navigates to the
 * destination with the same id, using a bundle from the provider and fixed animations. Each
 * destination change checks the menu items whose ids match the new destination or one of its
 * parent graphs. The controller listener holds the bar only weakly and removes itself once the bar
 * is gone.
 */
package app.util

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.arch.core.util.Function
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.iwc.icare.R
import java.lang.ref.WeakReference

fun updateMenu(menu: Menu, destination: NavDestination) = checkMenuItems(menu, destination)

fun findStartDestination(graph: NavGraph): NavDestination {
    var startDestination: NavDestination = graph
    // Nested graphs are followed through their start destinations until a non-graph destination is
    // reached; the !! throws if a start id has no node.
    while (startDestination is NavGraph) {
        startDestination = startDestination.findNode(startDestination.startDestination)!!
    }

    return startDestination
}

fun bindNavigation(
    view: BottomNavigationView,
    navController: NavController,
    bundleProvider: Function<Int, Bundle>
) {
    view.setOnNavigationItemSelectedListener {
        onNavItemSelected(navController, bundleProvider, it)
    }

    // The weak reference keeps the listener from holding the view alive.
    val bottomNavRef = WeakReference(view)
    navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
            val bottomNav = bottomNavRef.get()

            if (bottomNav == null) navController.removeOnDestinationChangedListener(this)
            else updateMenu(bottomNav.menu, destination)
        }
    })
}

fun onNavItemSelected(
    navController: NavController,
    bundleProvider: Function<Int, Bundle>,
    item: MenuItem
) = navigateTo(item, navController, bundleProvider)

private fun hasDestinationId(destination: NavDestination, @IdRes id: Int): Boolean {
    var iterator: NavDestination? = destination

    // Walks up through parent graphs, so an item whose id matches a containing graph also counts
    // as a match.
    do {
        if (iterator!!.id == id) return true

        iterator = iterator.parent
    } while (iterator != null)

    return false
}

fun navigateTo(menuItem: MenuItem, controller: NavController, bundleProvider: Function<Int, Bundle>): Boolean {
    val builder = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setEnterAnim(R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
    // Items outside the secondary category pop back to the graph's start destination,
    // non-inclusive, so the start stays on the stack.
    if ((menuItem.order and Menu.CATEGORY_SECONDARY) == 0) {
        builder.setPopUpTo(findStartDestination(controller.graph).id, false)
    }

    val options = builder.build()
    try {
        controller.navigate(menuItem.itemId, bundleProvider.apply(menuItem.itemId), options)
    } catch (e: IllegalArgumentException) {
        return false
    }

    return true
}

fun checkMenuItems(menu: Menu, destination: NavDestination) {
    val size = menu.size()
    for (i in 0 until size) {
        val item = menu.getItem(i)
        if (item != null && hasDestinationId(destination, item.itemId)) item.isChecked = true
    }
}

fun BottomNavigationView.setupWithNavController(
    navController: NavController,
    bundleProvider: Function<Int, Bundle>
) {
    bindNavigation(this, navController, bundleProvider)
}
