/*
 * Base for one page of pool settings: it holds the page's list of settings items and shows them
 * through a SettingsAdapter in a RecyclerView. Subclasses fill the list in buildItems by calling
 * addItem. reload runs when the activity-scoped view model's flag emits true. Pool, user and state
 * are read through the container fragment two levels up, and saves are delegated to that
 * container. withPool and forPool turn a failed pool access into null or false and log it.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.navigateIfActionExists
import app.state.SettingsViewModel
import app.state.UserPoolState
import app.settings.adapter.SettingsAdapter
import app.settings.item.SettingsItem
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.RxFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.Role
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import io.reactivex.functions.Function

abstract class PoolSettingsPageBaseFragment : RxFragment() {
    protected val logTag = PoolSettingsPageBaseFragment::class.java.simpleName
    /**
     * This fragment owns the list and passes it by reference to the SettingsAdapter, so reload
     * changes the same list the adapter shows. Nothing in this class fills it until the flag
     * delivers true.
     */
    private val pageItems = arrayListOf<SettingsItem<out View>>()
    abstract val isRequired: Boolean
    /**
     * The model is scoped to the activity, so every page hosted by the same activity shares one
     * instance and one flag.
     */
    protected val viewModel: SettingsViewModel by activityViewModels()
    protected val navController: NavController
        get() =
            NavHostFragment.findNavController(findContainerFragment())
    /**
     * This throws if the container's state has no pool, which is why callers go through withPool
     * or forPool.
     */
    protected val pool: Pool
        get() =
            settingsState.pool!!
    protected val settingsState: UserPoolState
        get() =
            findContainerFragment().userPoolState!!
    protected val user: User
        get() =
            settingsState.user

    // Pages are hosted two fragment levels below the container fragment.
    fun findContainerFragment(): PoolSettingContainerBaseFragment =
        parentFragment?.parentFragment as PoolSettingContainerBaseFragment

    /**
     * Runs function on the current pool and returns its result. It returns null when the pool
     * lookup or function throws, so a null result from function cannot be told apart from a
     * failure.
     */
    protected open fun <Output> withPool(function: Function<Pool, Output>): Output? {
        return try {
            function.apply(pool)
        } catch (e: Exception) {
            Log.w(logTag, "needPool: ", e)
            null
        }
    }


    /**
     * The callback passed to the container refreshes the list, so bound items redraw with the
     * saved values.
     */
    protected open fun savePool(pool: Pool) {
        findContainerFragment().savePool(pool) {
            updateAdapter()
        }
    }

    /**
     * This does nothing when the view or adapter is missing. It only notifies the adapter and does
     * not rebuild pageItems.
     */
    protected open fun updateAdapter() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
    }

    fun goTo(direction: NavDirections) {
        navController.navigateIfActionExists(direction)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pool_settings_page_base, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            SettingsAdapter(pageItems, requireContext())

        // Rebuild the list whenever the shared settings model signals it.
        viewModel.flag.observe(viewLifecycleOwner) {
            if (it) reload()
        }

    }

    protected abstract fun buildItems()

    /**
     * For a demo user, each item gets a click listener that shows the demo alert. Items are
     * appended in the order they are added.
     */
    protected open fun addItem(item: SettingsItem<out View>) {
        if (Role.demo(user))
            item.withClickListener {
                showDialog(Role.demoAlert())
            }
        pageItems += item
    }

    /**
     * The list is cleared first because buildItems appends through addItem, and a rebuild without
     * clearing would duplicate every row.
     */
    protected fun reload() {
        pageItems.clear()
        buildItems()
        updateAdapter()
    }

    /**
     * Works like withPool but for side effects: it returns true if the consumer ran without
     * throwing and false otherwise. The failure is only logged.
     */
    protected open fun forPool(poolConsumer: Consumer<Pool>): Boolean {
        return try {
            pool.let(poolConsumer::accept)
            true
        } catch (e: Exception) {
            Log.w(logTag, "forPool: ", e)
            false
        }
    }
}
