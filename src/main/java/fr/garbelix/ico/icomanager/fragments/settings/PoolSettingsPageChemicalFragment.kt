/*
 * Chemical-equipment page of pool settings, with rows for disinfection type, ozonator, UV
 * sanitizer and, under one container type, a link to the product list. Each change first asks for
 * confirmation, then updates the pool, saves it through the base class and refreshes the list. The
 * disinfection type is picked in a bottom list whose row index is treated as the type's ordinal.
 */
package fr.garbelix.ico.icomanager.fragments.settings

import androidx.appcompat.widget.SwitchCompat
import app.pool.container.PoolSettingContainerFragmentDirections
import app.settings.item.HeaderItem
import app.settings.item.TextAndSwitchItem
import app.settings.item.TextAndValueItem
import app.settings.item.TextItem
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType

class PoolSettingsPageChemicalFragment :
    PoolSettingsPageBaseFragment() {

    /**
     * The page counts as required once the disinfection type is not 0. If the pool cannot be read,
     * withPool gives null and the page is not required.
     */
    override val isRequired: Boolean
        get() =
            withPool {
                it.disinfectionType != 0
            } ?: false

    /**
     * Rows appear in the order they are added here: header, disinfection type, ozonator, UV, then
     * products.
     */
    override fun buildItems() {
        addItem(HeaderItem(R.string.poolSettings_sectionEquipment_header))

        TextAndValueItem(
            R.string.poolSettings_sectionGeneral_disinfectionType,
        ) { it.text = getDisinfectionText() }
            .withClickListener { showChangeWarning { showDisinfectionDialog() } }
            .markRequired().also(
                this::addItem,
            )


        // The constructor callback only reads the pool to set the switch. The click path toggles
        // the pool after confirmation, writes the returned value to the switch and saves.
        TextAndSwitchItem(
            R.string.poolSetup_hasOzonator,
            this::updateOzonator,
        )
            .withClickListener { showChangeWarning { updateOzonatorToggle(it) } }
            .also(this::addItem)

        TextAndSwitchItem(
            R.string.poolSetup_hasUv,
            this::updateUv,
        )
            .withClickListener { showChangeWarning { updateUvToggle(it) } }
            .also(this::addItem)

        // The products row is added only when the container is PoolSettingContainerFragment, since
        // its navigation action comes from that container's directions class.
        if (findContainerFragment() is PoolSettingContainerFragment) {
            TextItem(R.string.poolSettings_sectionProductList_chemicalProducts).withClickListener {
                goTo(
                    PoolSettingContainerFragmentDirections.actionToPoolProducts(
                        pool.id.toInt()
                    )
                )
            }.also(this::addItem)
        }
    }

    private fun showDisinfectionDialog() {
        // The current type's ordinal preselects a row. The chosen row index comes back as a number
        // and goes through toInt to fromOrdinal.
        BottomBuilder()
            .setTitleRes(R.string.poolSettings_sectionGeneral_disinfectionType)
            .addListItem(
                DisinfectionType.getTitles(context),
                { DisinfectionType.getFor(pool.disinfectionType).ordinal },
            ) {
                setDisinfectionType(it.toInt())
            }
            .showFragment(parentFragmentManager)
    }

    // Asks the user to confirm, since the change may alter the pool's targets.
    private fun showChangeWarning(action: Function0<Unit>) {
        // Cancel only closes the dialog, so action runs solely on Continue.
        showDialog {
            it.setTitle(getString(R.string.poolSettings_changeMayModifyTargetsAlertTitle))
                .setMessage(R.string.poolSettings_changeMayModifyTargetsAlertMessage)
                .setPositiveButton(R.string.commonInteractions_continue) { _, _ -> action() }
                .setNegativeButton(R.string.commonInteractions_cancel) { _, _ -> }
        }
    }

    /**
     * This returns null when the pool cannot be read, and the row's text becomes null.
     */
    private fun getDisinfectionText(): String? {
        return withPool {
            getString(DisinfectionType.getFor(it.disinfectionType).title())
        }
    }

    /**
     * For example, choosing row 2 sets DisinfectionType.fromOrdinal(2) and then saves. The save
     * callback refreshes the row text.
     */
    private fun setDisinfectionType(position: Int) {
        forPool {
            it.disinfectionType = DisinfectionType.fromOrdinal(position)
            savePool(it)
        }
    }

    /**
     * The value returned by toggleOzonator becomes the switch state, so the switch and the pool
     * agree before the save.
     */
    private fun updateOzonatorToggle(view: SwitchCompat) {
        forPool {
            view.isChecked = it.toggleOzonator()
            savePool(it)
        }
    }

    private fun updateUvToggle(view: SwitchCompat) {
        forPool {
            view.isChecked = it.toggleUvSanitizer()
            savePool(it)
        }
    }

    /**
     * This is a read-only bind used when the row is drawn, and it never saves.
     */
    private fun updateOzonator(view: SwitchCompat) {
        forPool {
            view.isChecked = it.hasOzonator()
        }
    }

    private fun updateUv(view: SwitchCompat) {
        forPool {
            view.isChecked = it.hasUvSanitizer()
        }
    }
}
