package fr.garbelix.ico.icomanager.models.ico.gateway;

/**
 * One measure of the sensor: raw pH and ORP in mV, temperature in degrees Celsius.
 */
public class Measure {

    public int orp;
    public int ph;
    public Float temp;
}
