package fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData;

/**
 * The encryption mode is an EncryptionMode ordinal, which Network(WifiConfig) converts back with
 * fromOrdinal.
 */
public class WifiConfig {

    private int mode;
    private String ssid;

    /**
     * Retrieve the encryption mode as Integer
     *
     * @return How was encrypted the wifi network.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Retrieve the wifi {@link Network} name
     *
     * @return The wifi network name
     */
    public String getSsid() {
        return ssid;
    }
}
