/*
 * Holds up to two calibration readings, each a raw integer paired with the temperature it was
 * taken at, plus a validity flag that starts true.
 */
package fr.garbelix.ico.icomanager.models.ws.ico;

public class CalibrationValues {

    private Float primaryTemperature;
    private Integer primaryValue;
    private Float secondaryTemperature;
    private Integer secondaryValue;
    private boolean isValid = true;

    public CalibrationValues() {
    }

    /**
     * Resets both readings to null and validity to true, matching a fresh instance.
     */
    public void clean() {
        setPrimary(null, null);
        setSecondary(null, null);
        setValidity(true);
    }

    public Integer getPrimaryValue() {
        return primaryValue;
    }

    public Integer getSecondaryValue() {
        return secondaryValue;
    }

    /**
     * Only the value is checked; a reading counts as set even when its temperature is null.
     */
    public boolean isPrimarySet() {
        return primaryValue != null;
    }

    public boolean isSecondarySet() {
        return secondaryValue != null;
    }

    public void setPrimary(Integer primaryValue, Float temp) {
        this.primaryValue = primaryValue;
        primaryTemperature = temp;
    }

    public void setSecondary(Integer secondaryValue, Float temp) {
        this.secondaryValue = secondaryValue;
        secondaryTemperature = temp;
    }

    public void setValidity(boolean valid) {
        isValid = valid;
    }

    /**
     * Copies every reading from values but takes validity from the argument, so the copy's flag
     * can differ from the source's; values must be non-null.
     */
    public CalibrationValues(CalibrationValues values, boolean valid) {
        this.primaryValue = values.primaryValue;
        this.primaryTemperature = values.primaryTemperature;
        this.secondaryValue = values.secondaryValue;
        this.secondaryTemperature = values.secondaryTemperature;
        this.isValid = valid;
    }
}
