/*
 * ORP calibration screen built on CalibrationFragment with a single step, labeled 470 mV.
 */
package fr.garbelix.ico.icomanager.fragments.icoSettings.calibration;

import sensor.SensorType;

import fr.garbelix.ico.icomanager.fragments.icoSettings.calibration.common.CalibrationFragment;
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;
import fr.garbelix.ico.icomanager.models.ico.gateway.Measure;

import java.util.ArrayList;

public class OrpCalibrationFragment extends CalibrationFragment {

    @Override
    public void onDataReceived(IcoInnerData pData) {
        // Only the first measure in the data is used, and it always fills the primary value, since
        // this calibration has no second step.
        if (pData.hasMeasure()) {
            Measure measure = pData.measure.get(0);
            getCalibrationValues().setPrimary(measure.orp, measure.temp);
        }
    }

    @Override
    public SensorType getSolution() {
        return SensorType.orp;
    }

    /**
     * With only one step, a success goes straight to enabling the click handlers and showing the
     * save button.
     */
    @Override
    public void onCalibrationSuccess() {
        initClickListeners();
        setSaveButtonVisible(true);
    }

    @Override
    public String formatMeasure(Measure measure) {
        return "\nMeasure " + measure.orp + "mV";
    }

    @Override
    public ArrayList<CalibrationStep> createSteps() {
        ArrayList<CalibrationStep> steps = new ArrayList<>();
        SensorType solution = getSolution();
        steps.add(new CalibrationStep(solution, "470 mV", 240, 700));
        return steps;
    }
}
