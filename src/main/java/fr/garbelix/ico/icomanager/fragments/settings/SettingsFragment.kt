/*
 * Builds the settings screen as a flat list of items that are added through addItem and shown once
 * notifyAdapter runs. loadItems observes the shared user, and for each user it emits, buildItems
 * adds the sections in order: account (only when Role.notDemo passes), application, legal, debug
 * and logout, then a closing SectionItem. Value rows get binder callbacks that read
 * PreferenceStore, AppConfig or the user when the adapter binds them. That is why handlers that
 * change stored state, such as the theme and notification handlers, call notifyAdapter to redraw
 * those rows. Logout and notification changes run as Rx calls registered with addDisposable, and
 * their errors are logged through AppServices.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat

import com.iwc.icare.R

import app.config.AppConfig
import app.core.AnalyticsHelper
import app.core.SessionManager
import app.prefs.PreferenceStore
import app.rx.RxTransformers
import app.data.AppServices
import app.pool.container.SettingsFragmentDirections
import app.settings.item.ButtonItem
import app.settings.item.HeaderItem
import app.settings.item.SectionItem
import app.settings.item.TextAndSwitchItem
import app.settings.item.TextAndValueItem
import app.settings.item.TextItem

import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.fragments.common.listFragment.BaseSettingsFragment
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Role
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.Themes
import fr.garbelix.ico.icomanager.models.ws.Message

class SettingsFragment : BaseSettingsFragment() {

    private fun addApplicationSection(user: User) {
        addItem(HeaderItem(R.string.settings_sectionApplication_header))

        // The switch is drawn from the stored preference, and a click goes to toggleNotifications
        // with the user captured here.
        addItem(TextAndSwitchItem(R.string.settings_sectionApplication_activateNotifications, this::bindNotificationSwitch)
            .withClickListener { toggleNotifications(user, it) })

        addItem(TextAndValueItem(R.string.settings_sectionApplication_theme, this::bindThemeName)
            .withClickListener(this::showThemePicker))

        addItem(TextItem(R.string.settings_sectionApplication_units).withClickListener(this::openUnits))

        addItem(TextAndValueItem(R.string.about_version, this::bindAppVersion))

        // The build number row exists only in internal builds; the other rows of this section are
        // added in every build.
        if (AppConfig.isInternalBuild()) {
            addItem(TextAndValueItem(R.string.debug_build_version, this::bindBuildNumber))
        }
    }

    private fun addDebugSection() {
        // Outside internal builds this adds nothing, so neither the separator nor the server row
        // appears.
        if (AppConfig.isInternalBuild()) {
            addItem(SectionItem())

            addItem(TextAndValueItem(R.string.debugInteractions_server, this::bindServerName))
        }
    }

    private fun showThemePicker(switchCompat: TextView) {
        showThemeDialog()
    }

    private fun addLegalSection() {
        addItem(HeaderItem(R.string.settings_sectionLegal_header))

        addItem(TextItem(R.string.settings_sectionLegal_privacyPolicy).withClickListener(this::openPrivacyPolicy))
        addItem(TextItem(R.string.settings_sectionLegal_licenses).withClickListener(this::openLicences))
    }

    private fun addLogoutSection(user: User) {
        addItem(SectionItem())

        addItem(ButtonItem(R.string.settings_sectionLogout_logout, this::tintAlertColor)
            .withClickListener { onLogoutClick(user, it) })
    }

    private fun addAccountSection(user: User) {
        addItem(HeaderItem(R.string.settings_sectionApplication_account))

        // The first and last name rows are skipped when that user field is null, while the email
        // row is always added.
        if (user.firstName != null)
            addItem(TextAndValueItem(R.string.auth_signUp_firstName) { bindFirstName(user, it) })

        if (user.lastName != null)
            addItem(TextAndValueItem(R.string.auth_signUp_lastName) { bindLastName(user, it) })

        addItem(TextAndValueItem(R.string.auth_email) { bindLogin(user, it) })
    }

    private fun buildItems(user: User) {
        // Demo users get no account section; the sections that follow are added for every user.
        if (Role.notDemo(user)) {
            addAccountSection(user)
        }

        addApplicationSection(user)
        addLegalSection()
        addDebugSection()
        addLogoutSection(user)

        addItem(SectionItem())

        // Items only appear after this call, which runs once after all sections have been added.
        notifyAdapter()
    }

    override fun getTitle(): Any = R.string.settings_title

    override fun loadItems() {
        val sharedViewModel = sharedViewModel

        // The observer is tied to the view lifecycle, so each user emission while the view exists
        // runs buildItems again.
        sharedViewModel.observeUser(viewLifecycleOwner) {
            buildItems(it)
        }
    }

    private fun bindAppVersion(textView: TextView) {
        textView.text = "3.2.4"
    }

    private fun bindBuildNumber(textView: TextView) {
        textView.text = "8"
    }

    private fun bindLogin(user: User, textView: TextView) {
        textView.text = user.login
    }

    private fun bindLastName(user: User, textView: TextView) {
        textView.text = user.lastName
    }

    private fun bindFirstName(user: User, textView: TextView) {
        textView.text = user.firstName
    }

    private fun bindThemeName(textView: TextView) {
        textView.text = Themes.getStringVal(requireContext(), currentThemeMode())
    }

    private fun bindServerName(textView: TextView) {
        textView.text = AppConfig.getApiUrl()
    }

    private fun bindNotificationSwitch(switchCompat: SwitchCompat) {
        // The switch reads the stored flag rather than any local state, which is why a rebind
        // after the server call shows whatever value was stored.
        switchCompat.isChecked = PreferenceStore.isFirebaseEnabled()
    }

    private fun toggleNotifications(user: User, switchCompat: SwitchCompat) {
        // The switch is flipped first and its new value is sent. For example, an unchecked switch
        // becomes checked and fetchUserMessage receives true.
        switchCompat.isChecked = !switchCompat.isChecked

        addDisposable(AnalyticsHelper.fetchUserMessage(user, switchCompat.isChecked, true)
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe(this::onNotificationsUpdated) {
                // On failure the error is only logged and the adapter is not refreshed, so the
                // switch keeps its flipped state until the next rebind.
                AppServices.logError(it)
            })
    }

    /**
     * Rebinding redraws the switch from PreferenceStore.isFirebaseEnabled() rather than from the
     * tap itself.
     */
    private fun onNotificationsUpdated(message: Message) {
        notifyAdapter()
    }

    private fun openPrivacyPolicy(textView: TextView) {
        GarbelixWebPage.openHelpTopic(context, GarbelixWebPage.General.Policy)
    }

    private fun openUnits(textView: TextView?) {
        val action = SettingsFragmentDirections.actionToSettingsUnits()
        navigate(action)
    }

    private fun openLicences(textView: TextView?) {
        val action = SettingsFragmentDirections.actionToLicencesFragment()
        navigate(action)
    }

    private fun tintAlertColor(bt: View) {
        bt.setBackgroundResource(R.color.alert_color)
    }

    private fun onLogoutClick(user: User, v: View) {
        logout(user)
    }

    private fun logout(user: User) {
        // SessionManager.logout runs with the fragment's loading and error handling, and on
        // success onUserUpdated ends the session in the shared view model.
        addDisposable(SessionManager.logout(user)
            .compose(RxTransformers.withFragmentLoadingErrors(this, false, false))
            .subscribe(this::onUserUpdated, {
                AppServices.logError(it)
            }))
    }

    private fun showThemeDialog() {
        BottomBuilder()
            .setTitleRes(R.string.settings_sectionApplication_theme)
            .addListItem(Themes.getList(requireContext()), this::currentThemeMode, {
                applyThemeMode(it.toInt())
            })
            .showFragment(parentFragmentManager)
    }

    private fun currentThemeMode(): Int {
        return PreferenceStore.getTheme()
    }

    private fun applyThemeMode(prefPos: Int) {
        // The position is stored before notifyAdapter so that bindThemeName, which reads
        // PreferenceStore, shows the new name. For position 1 the store receives 1 and the default
        // night mode becomes Themes.getMode(1).
        PreferenceStore.setTheme(prefPos)
        AppCompatDelegate.setDefaultNightMode(Themes.getMode(prefPos))

        notifyAdapter()
    }

    private fun onUserUpdated(b: Boolean) {
        // The Boolean result is ignored, so any successful logout call leads to the shared view
        // model's logout.
        sharedViewModel.logout()
    }

    override fun onPoolMissing(poolId: Int) {
        super.onPoolMissing(poolId)

        // After the base class handles the missing pool, the item list is reloaded.
        reloadItems()
    }
}
