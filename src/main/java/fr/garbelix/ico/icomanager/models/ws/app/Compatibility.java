/*
 * Holds an availability status plus the title, message and update URL to show the user; the two
 * predicates compare the status by identity.
 */
package fr.garbelix.ico.icomanager.models.ws.app;

import java.io.Serializable;

public class Compatibility implements Serializable {

    private String message;
    private String title;
    private String updateUrl;
    /**
     * Holds an Availability value despite the name; when null, isDeprecated and isRevoked both
     * return false.
     */
    private Availability isValid;

    public Compatibility(Availability availability) {
        this.isValid = availability;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public boolean isDeprecated() {
        return Availability.deprecated == this.isValid;
    }

    public boolean isRevoked() {
        return Availability.revoked == this.isValid;
    }
}
