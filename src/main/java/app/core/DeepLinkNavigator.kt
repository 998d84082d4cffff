package app.core

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.core.util.Pair
import androidx.navigation.NavController
import androidx.navigation.NavOptions

import com.iwc.icare.R

import java.lang.ref.WeakReference

object DeepLinkNavigator {


    /**
     * Navigate to Url using Deep Link
     * @param linkUrl Url to navigate converted in Deep Link
     * @return true if Url is converted in Deep link false if not
     */
    fun handleLinkUrl(view: View, linkUrl: String): Boolean {
        return if (isGarbelixLink(linkUrl)) {
            val uri = Uri.parse(linkUrl)
            navigateToDeepLink(view, uri)
        } else {
            false
        }
    }

    /**
     * Find the nearest view with a nav controller, starting at the view and going up its parents
     * @param view
     * @return the view and its nav controller, or null if none is found
     */
    private fun findNavigationView(view: View?): Pair<View?, NavController?>? {
        var currentView = view
        // Climbs parents until one holds a controller. It stops when a parent is not a View, which
        // happens at the top of the hierarchy.
        while (currentView != null) {
            val navController = findNavController(currentView)
            if (navController != null) {
                return Pair<View?, NavController?>(currentView, navController)
            }
            val parentView = currentView.parent
            currentView = if (parentView is View) {
                parentView
            } else {
                null
            }
        }
        return null
    }

    /**
     * Navigate to the Deep Link with the nearest nav controller that knows it
     * If its graph has no such Deep Link propagate to the parent
     * @return true if there is a controller to navigate
     */
    private fun navigateToDeepLink(
        view: View?,
        uri: Uri
    ): Boolean {
        val viewAndNavController = findNavigationView(
            view
        ) ?: return false
        val navController = viewAndNavController.second
        // Navigates only if this graph declares the link. Otherwise the search restarts from the
        // parent of the view that owns this controller, so outer graphs get a chance.
        if (navController!!.graph.hasDeepLink(uri)) {
            // Single top keeps a second copy of the destination off the stack when it is already
            // on top.
            val options = NavOptions.Builder()
                .setLaunchSingleTop(true)
                .build()
            navController.navigate(uri, options)
            return true
        } else {
            val viewParent = viewAndNavController.first!!.parent
            return navigateToDeepLink(
                viewParent as? View,
                uri
            )
        }
    }

    private fun findNavController(currentView: View): NavController? {
        // The tag may hold the controller directly or through a WeakReference. A cleared reference
        // yields null, so the caller keeps searching upward.
        val nav = currentView.getTag(R.id.nav_controller_view_tag)
        return when (nav) {
            is WeakReference<*> -> {
                nav.get() as NavController?
            }
            is NavController -> {
                nav
            }
            else -> null
        }
    }

    /**
     * Check if url contains special Garbelix App link
     * @param url The url
     * @return true if url is an Garbelix App link
     */
    private fun isGarbelixLink(url: String?): Boolean {
        return !TextUtils.isEmpty(url) && url!!.contains("garbelixApp://")
    }

    /**
     * Check if the intent is to navigate to Deep Link
     * And navigate to the deep link
     * @param intent The Android Intent
     * @return true if intent is a Deep Link and navigate to it
     */
    fun handleIntentDeepLink(
        intent: Intent?,
        navigator: NavController
    ): Boolean {
        if (intent == null) {
            return false
        }

        // A "url" extra overrides the intent's data, so it becomes the link handled below. The
        // caller's intent is modified in place.
        intent.extras?.getString("url", null)?.let { urlDeepLink ->
            intent.data = Uri.parse(urlDeepLink)
            // Remove the new task flag from the intent
            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
        }
        return navigator.handleDeepLink(intent)
    }
}
