package fr.garbelix.ico.icomanager.legacy.apiModel;

/**
 * The last ping value the server received from the device; the app sends the device the next one.
 */
public class PingResponse {

    public int value;

    public int incrAndGet() {
        return ++value;
    }
}
