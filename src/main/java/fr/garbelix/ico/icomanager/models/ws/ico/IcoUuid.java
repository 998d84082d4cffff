package fr.garbelix.ico.icomanager.models.ws.ico;

/**
 * The uuid of a sensor, as read from its QR code or typed in, to register it on a pool.
 */
public class IcoUuid {

    public String uuid;

    public IcoUuid(String uuid) {
        this.uuid = uuid;
    }
}
