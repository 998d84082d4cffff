/*
 * Combines the server's compatibility status with the configured warning interval to decide
 * whether to warn about deprecation or treat the app as revoked.
 */
package fr.garbelix.ico.icomanager.models.ws.app;

import app.prefs.PreferenceStore;

import java.io.Serializable;

public class AppConfiguration implements Serializable {

    private Compatibility compatibility;
    private Configuration configuration;

    public Compatibility getCompatibility() {
        return compatibility;
    }

    /**
     * True only when deprecated and the stored last check time plus the delay is earlier than now;
     * compatibility and configuration must be non-null.
     */
    public boolean isDeprecatedSinceLastCheck(long now) {
        return compatibility.isDeprecated()
                && (PreferenceStore.getLastAppCheck() + configuration.getMillisecondsDelay() < now);
    }

    public boolean isRevoked() {
        return compatibility.isRevoked();
    }
}
