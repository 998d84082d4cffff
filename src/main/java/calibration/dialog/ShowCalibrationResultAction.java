/*
 * Callback that hands the AlertDialog.Builder it is invoked with to the fragment's
 * createFailureDialog, together with the success flag and error captured when the callback was
 * built.
 */
package calibration.dialog;

import androidx.appcompat.app.AlertDialog;

import fr.garbelix.ico.icomanager.fragments.icoSettings.calibration.common.CalibrationFragment;

import kotlin.jvm.functions.Function1;

public final class ShowCalibrationResultAction implements Function1 {
    public final CalibrationFragment fragment;
    public final boolean succeeded;
    public final Throwable error;

    public ShowCalibrationResultAction(CalibrationFragment calibrationFragment, boolean succeeded, Throwable error) {
        this.fragment = calibrationFragment;
        this.succeeded = succeeded;
        this.error = error;
    }

    @Override
    public final Object invoke(Object obj) {
        // The flag and error are fixed at construction, so each invocation builds the dialog from
        // the same outcome; a non-Builder argument throws ClassCastException.
        this.fragment.createFailureDialog(this.succeeded, this.error, (AlertDialog.Builder) obj);
        return null;
    }
}
