/*
 * Provides the shared toolbar header for the pool settings screens. In onViewCreated it styles the
 * nav button from the subclass's getNavIcon choice, shows getTitle as the title, and makes the nav
 * button pop the back stack. It also has helpers that send a pool or its configuration to the pool
 * service. On the main thread they put the result into sharedViewModel, and the two save helpers
 * then call navigateBack. Subclass layouts must contain btnToolbarNav and txtToolbarTitle, because
 * requireView lookups run without null checks.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import app.data.AppServices
import app.rx.RxTransformers
import com.google.common.base.Strings
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.PooledFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration

open class SettingsHeaderBaseFragment : PooledFragment() {

    // Shown in place of a missing detail value
    val placeholder = "~"
    open fun getTitle(): String = ""
    open fun getNavIcon(): NavIcon = NavIcon.BACK

    /**
     * Guava's isNullOrEmpty treats null and "" alike, so both show "~". A blank " " is not empty
     * and is passed through unchanged.
     */
    fun valueOrPlaceholder(detailText: String?): String {
        return if (Strings.isNullOrEmpty(detailText)) placeholder else detailText!!
    }

    fun joinStrings(mContext: Context, elements: List<Int>): String {
        var res = ""
        // Every string gets a leading newline, and trim removes the first one. For two resources
        // reading "A" and "B", res becomes "\nA\nB" and the method returns "A\nB". An empty list
        // yields "".
        for (textId in elements) res += "\n" + mContext.getString(textId)
        return res.trim()
    }

    fun popBackStack() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * This calls popBackStack directly, so overriding navigateBack does not change what the
     * toolbar button does.
     */
    private fun onNavClick(view: View) {
        popBackStack()
    }

    open fun navigateBack() {
        popBackStack()
    }

    /**
     * Reloads the pool and stores it without any navigation. Unlike the save helpers, it has no
     * loading or error transformer.
     */
    fun storePool(pool: Pool) {
        addDisposable(
            AppServices.getPoolService()
                .loadPool(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe(
                    this::saveLoadedPool,
                    AppServices::logError
                )
        )
    }

    private fun saveLoadedPool(pool: Pool) {
        sharedViewModel.setPool(pool, true)
    }


    /**
     * On success the pool returned by the service, not the argument, is stored in sharedViewModel
     * before going back.
     */
    fun updatePool(pool: Pool) {
        addDisposable(
            AppServices.getPoolService()
                .updatePool(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(
                    RxTransformers.withFragmentLoadingErrors(this, false, true)
                )
                .subscribe(
                    this::saveAndGoBack,
                    AppServices::logError
                )
        )
    }

    private fun saveAndGoBack(resultPool: Pool) {
        sharedViewModel.setPool(resultPool, true)
        navigateBack()
    }

    fun saveConfiguration(pool: Pool) {
        addDisposable(
            AppServices.getPoolService()
                .updateConfiguration(pool)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(
                    RxTransformers.withFragmentLoadingErrors(
                        this,
                        false,
                        true
                    )
                )
                .subscribe(
                    { configuration -> saveConfigAndGoBack(pool, configuration) },
                    AppServices::logError
                )
        )
    }

    /**
     * Stores the pool that was passed to saveConfiguration. Callers therefore edit
     * pool.configuration in place before calling.
     */
    private fun saveConfigAndGoBack(pool: Pool, configuration: Configuration) {
        sharedViewModel.setPool(pool, true)
        navigateBack()
    }

    enum class NavIcon {
        BACK,
        CLOSE
    }

    fun styleNavButton() {
        // BACK uses the back icon with spacing_tiny padding. CLOSE adds a round bordered
        // background, tints the close icon with colorOnSurface using SRC_IN, and uses
        // spacing_smaller padding.
        when (getNavIcon()) {
            NavIcon.BACK -> {
                requireView().findViewById<ImageView>(R.id.btnToolbarNav).setImageResource(R.drawable.ic_back)
                val padding = resources.getDimensionPixelOffset(R.dimen.spacing_tiny)
                requireView().findViewById<View>(R.id.btnToolbarNav).setPadding(padding, padding, padding, padding)
            }

            NavIcon.CLOSE -> {
                val closeView = requireView().findViewById<ImageView>(R.id.btnToolbarNav)
                closeView.setBackgroundResource(R.drawable.ic_button_bg_round_border)
                closeView.setImageResource(R.drawable.ic_close)
                closeView.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorOnSurface),
                    PorterDuff.Mode.SRC_IN
                )
                val buttonPadding = resources.getDimensionPixelOffset(R.dimen.spacing_smaller)
                closeView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
            }
        }
    }

    fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.txtToolbarTitle).text = title
    }

    /**
     * The title is read from getTitle() here. Subclasses override getTitle(), and setTitle is for
     * later changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // style header
        styleNavButton()
        // The title is written once here. A later setTitle call overwrites it.
        requireView().findViewById<TextView>(R.id.txtToolbarTitle).text = getTitle()

        // bind header actions
        requireView().findViewById<ImageView>(R.id.btnToolbarNav).setOnClickListener { v ->
            onNavClick(v)
        }
    }

}
