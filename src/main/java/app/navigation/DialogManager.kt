package app.navigation

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * Helper class for showing and dismissing dialogs
 */
class DialogManager {
    /**
     * Maintains list of oldDialogs for easy dismissal
     */
    private val dialogs = ArrayList<WeakReference<Dialog>>()

    /**
     * Shows a new Material dialog
     *
     * @param dialogBuilderConsumer dialog builder consumer
     * @param context the context to create the dialog
     */
    fun showDialog(dialogBuilderConsumer: (AlertDialog.Builder) -> Unit, context: Context) {
        // Any builder configuration applied by the consumer happens before show(), so it takes
        // effect on the dialog that is shown.
        val builder = MaterialAlertDialogBuilder(context)
        dialogBuilderConsumer(builder)

        // Held weakly so the list does not keep a dialog alive once nothing else refers to it.
        dialogs.add(WeakReference(builder.show()))
    }

    /**
     * Dismisses all active oldDialogs
     */
    fun dismissAll() {
        for (dialog in dialogs) {
            // References whose dialog was already collected return null and are skipped.
            dialog.get()?.dismiss() ?: continue
        }
    }
}
