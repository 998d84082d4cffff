/*
 * Hook that receives a shown-listener and a snackbar; its body is empty, so a call has no effect.
 */
package app.common;

import com.google.android.material.snackbar.Snackbar;

import fr.garbelix.ico.icomanager.helpers.SnackbarHelper;

public final class SnackbarSetup {
    // Default: the snackbar is shown unchanged.
    public static void configure(SnackbarHelper.SnackbarShownListener listener, @SuppressWarnings("unused") Snackbar snackbar) {
    }
}
