/*
 * Callback that hands the AlertDialog.Builder it is invoked with to the wrapped fragment's
 * createDeadSensorDialog, so the fragment fills in that dialog.
 */
package calibration.dialog;

import androidx.appcompat.app.AlertDialog;

import fr.garbelix.ico.icomanager.fragments.icoSettings.calibration.common.CalibrationFragment;

import kotlin.jvm.functions.Function1;

public final class ShowCalibrationInfoAction implements Function1 {
    public final CalibrationFragment fragment;

    public ShowCalibrationInfoAction(CalibrationFragment calibrationFragment) {
        this.fragment = calibrationFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an AlertDialog.Builder; any other type throws ClassCastException
        // here, and the result is always null.
        this.fragment.createDeadSensorDialog((AlertDialog.Builder) obj);
        return null;
    }
}
