/*
 * Holds the interval, in days, between deprecation warnings.
 */
package fr.garbelix.ico.icomanager.models.ws.app;

public class Configuration {

    private int intervalBetweenDeprecationWarnings;

    public int getIntervalBetweenDeprecationWarnings() {
        return intervalBetweenDeprecationWarnings;
    }

    /**
     * The 24L promotes the product to long, so 30 days gives 2,592,000,000 ms without int
     * overflow.
     */
    public long getMillisecondsDelay() {
        return intervalBetweenDeprecationWarnings * 24L * 60L * 60L * 1000L;
    }
}
