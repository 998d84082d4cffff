/*
 * Hosts the navigation host and side drawer, and hands intent handling, user refresh and
 * navigation setup to MainViewModel. On creation it wraps the help view in a DrawerHandle and
 * attaches the view model to the launching intent. Later intents go through handleIntent, and each
 * start calls refreshUser. observeNavigation lets the SplashFragment watch the session when the
 * start destination is showing, then sets up navigation whenever the settings state is Intent. One
 * indefinite Snackbar is created lazily and is shown or dismissed as connectivity changes.
 */
package fr.garbelix.ico.icomanager

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import app.navigation.DrawerHandle
import app.state.MainViewModel
import app.state.viewmodel.SplashIntentViewModel
import com.google.android.material.snackbar.Snackbar
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.SplashFragment
import fr.garbelix.ico.icomanager.widget.HackyDrawerLayout

class MainActivity : AppCompatActivity() {
    /** L'affichage d'erreur si réseau.  */
    private var networkAlert: Snackbar? = null
    private var drawerHelp: DrawerHandle? = null
    private val viewModel by viewModels<MainViewModel>()

    /**
     * Builds the Snackbar only on first use, anchored on main_content, so later show calls reuse
     * the same instance.
     */
    private fun ensureNetworkAlert() {
        if (networkAlert == null) {
            networkAlert = Snackbar.make(findViewById(R.id.main_content),
                    R.string.commonInteractions_connectivity_couldNotReachInternet,
                    Snackbar.LENGTH_INDEFINITE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true) //allow compat vectors
        setContentView(R.layout.activity_main)
        val drawerHelp: View = findViewById(R.id.drawerHelp)
        // Must be set before setDrawerLocked is called, since that method dereferences it with !!.
        this.drawerHelp = DrawerHandle(drawerHelp)
        viewModel.attach(this, intent)
    }

    /**
     * Exécute [action] sur le [SplashFragment] si la destination courante est celle de départ.
     */
    private fun withSplashFragment(action: (SplashFragment) -> Unit) {
        val graph = findNavController(R.id.main_content)
        val destId = graph.currentDestination?.id
        // The action runs only when the controller sits on the graph's start destination; on any
        // other destination nothing happens.
        if (destId == graph.graph.startDestination) {
            val mainFragment = supportFragmentManager.fragments.firstOrNull {
                it is NavHostFragment
            }
                    ?: return
            val firstFragment = (mainFragment as NavHostFragment).childFragmentManager.fragments.firstOrNull {
                it is SplashFragment
            } as SplashFragment
            action(firstFragment)
        }
    }

    fun observeNavigation() {
        withSplashFragment {
            it.observeSessionThenNavigate()
        }
        // The observer is bound to this activity's lifecycle, so setupNavigation runs on every
        // emission equal to Intent while the activity is active.
        viewModel.getSettingsBuilder().observe(this, { state ->
            if (state === SplashIntentViewModel.IntentState.Intent) {
                viewModel.setupNavigation(findNavController(R.id.main_content), R.id.detailsContainerFragment)
            }
        })
    }

    /**
     * Ferme l'affichage d'erreur si réseau.
     */
    fun dismissNetworkAlert() {
        networkAlert?.dismiss()
    }

    /**
     * Affiche l'erreur si pas de réseau.
     */
    fun showNetworkAlert() {
        ensureNetworkAlert()
        // The !! holds because ensureNetworkAlert has just assigned the Snackbar if it was null.
        networkAlert!!.show()
    }

    /**
     * Affiche l'erreur de réseau si cela correspond avec le flux `isOff`.
     *
     * @param isOff `true` si le réseau n'est pas joignable ; `false` sinon.
     */
    fun setNetworkAlertVisible(isOff: Boolean) {
        // For example, true shows the alert and false dismisses it; dismissing before any show
        // does nothing because networkAlert is still null.
        if (isOff) {
            showNetworkAlert()
        } else {
            dismissNetworkAlert()
        }
    }

    fun popToStartDestination() {
        val controller = findNavController(R.id.main_content)
        val startDestId = controller.graph.startDestination
        // Does nothing when the controller has no current destination.
        val destId = controller.currentDestination?.id ?: return
        if (destId != startDestId) {
            // Skipped on loginFragment; otherwise navigates to the start destination and pops the
            // whole graph inclusively, which leaves only the start destination on the back stack.
            if (destId != R.id.loginFragment) {
                controller.navigate(startDestId, null, NavOptions.Builder().setPopUpTo(controller.graph.id, true).build())
            }
        }
    }

    fun setDrawerLocked(show: Boolean) {
        // show true gives LOCK_MODE_UNDEFINED so the drawer can be opened, while false keeps it
        // locked closed; the help handle is refreshed after the lock change.
        findViewById<HackyDrawerLayout>(R.id.drawerLayout).setDrawerLockMode(if (show) DrawerLayout.LOCK_MODE_UNDEFINED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerHelp!!.updateVisibility()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.handleIntent(this, intent)
    }

    override fun onStart() {
        super.onStart()
        viewModel.refreshUser()
    }

    override fun onBackPressed() {
        // A back press first closes an open start drawer and is consumed; only when the drawer is
        // closed does the default back handling run.
        if (findViewById<HackyDrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<HackyDrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }

}
