/*
 * pH calibration screen built on CalibrationFragment with two steps, labeled 4.01 and 7.01.
 * Readings fill the primary value while step is 1 and the secondary value otherwise. A success
 * before the secondary value is set offers the next step; once it is set, saving is enabled.
 */
package fr.garbelix.ico.icomanager.fragments.icoSettings.calibration;

import app.config.AppConfig;
import sensor.SensorType;

import fr.garbelix.ico.icomanager.fragments.icoSettings.calibration.common.CalibrationFragment;
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;
import fr.garbelix.ico.icomanager.models.ico.gateway.Measure;
import fr.garbelix.ico.icomanager.models.ws.ico.CalibrationValues;

import java.util.ArrayList;

public class PhCalibrationFragment extends CalibrationFragment {

    @Override
    public void onDataReceived(IcoInnerData pData) {
        if (pData.hasMeasure()) {
            Measure measure = pData.measure.get(0);
            CalibrationValues values = getCalibrationValues();
            // step is inherited from the parent class; any value other than 1 writes the secondary
            // value.
            if (step == 1) {
                values.setPrimary(measure.ph, measure.temp);
            } else {
                values.setSecondary(measure.ph, measure.temp);
            }
        }
    }

    @Override
    public SensorType getSolution() {
        return SensorType.pH;
    }

    @Override
    public void onCalibrationSuccess() {
        if (!getCalibrationValues().isSecondarySet()) {
            setNextButtonVisible(true);
        } else {
            // Internal builds also show figures derived from whole-number readings. Example:
            // primary 170 and secondary 0 give Shift 0.0mV, Span 170.0mV, Slope about -56.67mV/pH
            // and SlopeRatio about 95.8%.
            if (AppConfig.isInternalBuild()) {
                CalibrationValues values = getCalibrationValues();

                // intValue truncates toward zero before the subtraction, so 170.9 counts as 170.
                float offset = values.getSecondaryValue().intValue();
                float scaling = values.getPrimaryValue().intValue() - values.getSecondaryValue().intValue();
                float slope = -scaling/3;
                String measures = "Shift " + offset + "mV"
                        + "\nSpan " + scaling + "mV"
                        + "\nSlope " + slope + "mV/pH"
                        + "\nSlopeRatio " + (100*slope/-59.16f) + "%";

                message.setText(measures);
            }
            initClickListeners();
            setSaveButtonVisible(true);
        }
    }

    /**
     * For example, a reading of 177.48 prints 4.0 on the second line, and a reading of 0 prints
     * 7.0.
     */
    @Override
    public String formatMeasure(Measure measure) {
        // measure.ph is printed with an mV unit here. The second line is 7 minus that value
        // divided by 59.16.
        return "\nMeasure " + measure.ph + "mV"
                + "\n" + (7f - (measure.ph/59.16f));
    }

    @Override
    public ArrayList<CalibrationStep> createSteps() {
        ArrayList<CalibrationStep> steps = new ArrayList<CalibrationStep>();
        SensorType solution = getSolution();
        steps.add(new CalibrationStep(solution,"4.01", 89, 266));
        steps.add(new CalibrationStep(solution,"7.01", -89, 89));
        return steps;
    }
}
