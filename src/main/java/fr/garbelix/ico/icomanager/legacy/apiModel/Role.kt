/*
 * Defines the two user roles, with helpers that test for the demo role and fill in a warning
 * dialog for demo users.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel

import androidx.appcompat.app.AlertDialog
import com.iwc.icare.R

enum class Role {
    CUSTOMER,
    DEMO;

    companion object {
        /**
         * A null role does not equal DEMO, so such a user counts as not demo.
         */
        fun demo(user: User): Boolean = user.role == DEMO

        @JvmStatic
        fun notDemo(user: User): Boolean = !demo(user)

        /**
         * Returns a function that configures a builder; the caller creates and shows the dialog,
         * and the continue button has no action of its own.
         */
        @JvmStatic
        fun demoAlert(): (AlertDialog.Builder) -> Unit = {
            it.setTitle(R.string.demoUserAlert_title)
                    .setMessage(R.string.demoUserAlert_content)
                    .setPositiveButton(R.string.commonInteractions_continue) { _, _ -> }
        }
    }
}
