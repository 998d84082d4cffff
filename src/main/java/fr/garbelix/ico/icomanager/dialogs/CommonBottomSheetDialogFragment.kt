package fr.garbelix.ico.icomanager.dialogs

import androidx.appcompat.app.AlertDialog
import app.navigation.DialogManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Outils pour afficher des dialogues.
 */
open class CommonBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private val dialogHelper = DialogManager()

    /**
     * Affiche une dialogue.
     *
     * @param dialogBuilderConsumer La fonction qui configure le builder de la dialogue.
     */
    protected fun showBuilderDialog(dialogBuilderConsumer: (AlertDialog.Builder) -> Unit) {
        dialogHelper.showDialog(dialogBuilderConsumer, requireContext())
    }

    override fun onPause() {
        super.onPause()
        // Child alert dialogs and the sheet itself close whenever the fragment pauses. Allowing
        // state loss keeps the dismissal from failing if state was already saved.
        dialogHelper.dismissAll()
        dismissAllowingStateLoss()
    }

}
