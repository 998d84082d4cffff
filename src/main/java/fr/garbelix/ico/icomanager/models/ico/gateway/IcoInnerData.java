package fr.garbelix.ico.icomanager.models.ico.gateway;

import java.util.List;

/**
 * The measures the sensor hands over Bluetooth, as JSON, and the app relays to the web service.
 */
public class IcoInnerData {

    public Ico ico;
    public List<Measure> measure;

    public boolean hasMeasure() {
        return measure != null && !measure.isEmpty();
    }

    public static class Ico {
        public String uuid;
        public int app;
    }
}
