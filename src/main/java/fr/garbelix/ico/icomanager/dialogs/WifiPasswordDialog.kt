package fr.garbelix.ico.icomanager.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder
import fr.garbelix.ico.icomanager.models.ico.wifi.Network

/**
 * Dialogue pour saisir le mot de passe du wifi correspondant
 */
class WifiPasswordDialog : CommonBottomSheetDialogFragment() {

    companion object {
        /** Le tag de cette dialogue.  */
        private val TAG: String = WifiPasswordDialog::class.java.simpleName
    }

    public var network: Network?=null
    private var sendAction: BottomBuilder.ValueConsumer<Network>?=null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // network must be set before creation, so open this through showForNetwork. The title is
        // the SSID.
        return BottomBuilder()
                .setTitle(network!!.ssid)
                .addItem(R.layout.dialog_ssid) { dialog, contentView -> initDialog(network, dialog, contentView) }
                .setPositiveButton(R.string.commonInteractions_ok) { attemptSendConfig(null) }
                .buildDialog(context)
    }

    private fun initDialog(network: Network?, dialog: BottomSheetDialog, contentView: View): Boolean {
        val tv: EditText = contentView.findViewById<TextInputEditText>(R.id.password)
        // Every edit writes the password straight into network, so network always holds the
        // field's current text.
        tv.addTextChangedListener(createPasswordWatcher(network))
        // Enter or IME Done submits. The event is consumed only when the send succeeds.
        tv.setOnEditorActionListener { _, actionId, event ->
            isSubmitAction(event, actionId) && attemptSendConfig(dialog)
        }
        tv.requestFocusFromTouch()
        return false
    }

    /**
     * Essaye d'envoyer la configuration.
     *
     * @param dialog La dialogue si requis de si détruire ou non après succès.
     * @return `true` si pas d'erreur ; `false` sinon.
     */
    private fun attemptSendConfig(dialog: BottomSheetDialog?): Boolean {
        val network = this.network
        val ret: Boolean
        val sendAction = this.sendAction
        // isReadyToSend gates the send. On success, the dialog passed in is dismissed; the
        // positive button passes null, so it dismisses nothing here.
        if (network!!.isReadyToSend) {
            sendAction!!.accept(network)
            dialog?.dismiss()
            ret = true
        } else {
            // A network that is not ready shows an error only when its password is invalid.
            // Otherwise the attempt returns false without feedback.
            if (network.hasPasswordInvalid()) {
                showBuilderDialog { builder: AlertDialog.Builder ->
                    builder.setTitle(R.string.wlan_configfailure_incorrectContent_title)
                            .setMessage(R.string.wlan_configfailure_incorrectContent_description)
                            .setPositiveButton(R.string.commonInteractions_edit) { _, _ -> }
                }
            }
            ret = false
        }
        return ret
    }

    /**
     * Crée le watcher du mot de passe.
     *
     * @param network Le réseau concerné.
     * @return Le watcher instancié.
     */
    private fun createPasswordWatcher(network: Network?): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // s is the whole current text, so the password is replaced, not appended.
                network!!.password = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        }
    }

    /**
     * Permet de savoir si l'evnt est un event de soumission.
     *
     * @param event    L'event envoyé par le clavier.
     * @param actionId L'id de l'action qui a déclenché l'event si requis.
     * @return `true` si l'action de soumission ; `false` sinon.
     */
    private fun isSubmitAction(event: KeyEvent?, actionId: Int): Boolean {
        // Enter comes with a KeyEvent, but IME Done may come with a null event, hence the null
        // check.
        return event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE
    }

    /**
     * Affiche la dialogue.
     *
     * @param fragmentManager Le manager des fragments pour effectuer le dialogue.
     * @param network         Le réseau à utiliser.
     * @param sendAction      L'action à exécuter pour envoyer la config.
     */
    fun showForNetwork(
            fragmentManager: FragmentManager,
            network: Network?,
            sendAction: BottomBuilder.ValueConsumer<Network>?) {
        // Stored before show so that onCreateDialog finds them.
        this.network = network
        this.sendAction = sendAction
        show(fragmentManager, TAG)
    }
}
