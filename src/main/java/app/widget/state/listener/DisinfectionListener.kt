/*
 * Callback interface that reports which disinfection type the user selected.
 */
package app.widget.state.listener

import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType

interface DisinfectionListener {
    fun onDisinfectionSelected(type: DisinfectionType)
}
