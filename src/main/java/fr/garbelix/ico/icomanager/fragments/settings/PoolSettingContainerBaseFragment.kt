/*
 * Base for the settings containers. It binds the controller of its first child fragment to the
 * subclass's navGraphId and shares an activity-scoped SettingsViewModel. Its snackbar host methods
 * all forward to SnackbarHelperExtensions. Subclasses supply savePool and navGraphId, and may use
 * controller only after this onViewCreated has run.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.NavigationRes
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import app.state.SettingsViewModel
import app.state.UserPoolState
import app.common.SnackbarHelperExtensions
import app.common.SnackbarSetup
import fr.garbelix.ico.icomanager.fragments.PooledFragment
import fr.garbelix.ico.icomanager.helpers.SnackbarHelper
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool

abstract class PoolSettingContainerBaseFragment : PooledFragment(),
    SnackbarHelper.SnackbarHost,
    SnackbarHelper.SnackbarShownListener {
    protected val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Pairs with onViewCreated, which clears the flag, so the flag is true only once the pool has
     * loaded for the current view.
     */
    override fun onPoolLoaded() {
        super.onPoolLoaded()
        viewModel.flag.value = true
    }

    /**
     * Reaches two fragment managers deep to the page the child NavHost shows. It throws if either
     * list is empty or the page is not a PoolSettingsPageBaseFragment.
     */
    protected val isChildPageReady: Boolean
        get() {
            val child = childFragmentManager.fragments[0].childFragmentManager.fragments[0]
            return (child as PoolSettingsPageBaseFragment).isRequired
        }

    @get:IdRes
    @get:NavigationRes
    protected abstract val navGraphId: Int

    abstract fun savePool(pool: Pool, forceSaveState: (() -> Unit)?)
    /**
     * Subclasses call super first so controller is assigned and the graph is set before they add
     * listeners or navigate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.flag.value = false
        controller =
            NavHostFragment.findNavController(childFragmentManager.fragments[0])
        controller.setGraph(navGraphId)
    }

    override fun onShown(snackbar: Snackbar) {
        SnackbarSetup.configure(this, snackbar)
    }

    override fun showSnackbarWithRes(
        host: Fragment, messageId: Int, length: Int, callback: Consumer<Snackbar>?
    ) {
        SnackbarHelperExtensions.showStringResource(this, host, messageId, length, callback)
    }

    override fun showMessage(host: Fragment, message: CharSequence, length: Int) {
        SnackbarHelperExtensions.showText(this, host, message, length)
    }

    override fun dismissAll() {
        SnackbarHelperExtensions.dismissAll(this)
    }

    override fun showMessageWithCallback(
        host: Fragment, message: CharSequence, length: Int, callback: Consumer<Snackbar>?
    ) {
        SnackbarHelperExtensions.showSnackbar(this, host, message, length, callback)
    }

    override fun resolveFragment(host: Fragment?): Fragment {
        return SnackbarHelperExtensions.findHostFragment(this, host)
    }

    protected lateinit var controller: NavController

    /**
     * Exposes the inherited pool state under another name.
     */
    val userPoolState: UserPoolState?
        get() = pool
}
