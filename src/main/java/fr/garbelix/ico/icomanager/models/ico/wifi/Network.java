/*
 * Models one wifi network's settings (SSID, encryption mode, password, signal strength and baud
 * rate) and turns them into the text message sent to the device. The no-argument constructor sets
 * WPA and BaudR.auto, and the SSID constructors chain to it; the WifiConfig constructor takes the
 * stored mode instead of WPA. isReadyToSend decides whether sending is allowed, and
 * buildSendableData(true) builds the same message with the password masked for logs.
 */
package fr.garbelix.ico.icomanager.models.ico.wifi;

import android.text.TextUtils;

import fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData.WifiConfig;

public class Network {

    private static final char DOT = '\u2022';
    public static final Network other = new Network();
    public static final Integer MIN_RSSI = -85;
    /**
     * A comma in the password makes hasPasswordInvalid true, which blocks isReadyToSend whenever
     * the mode needs a password.
     */
    private static final CharSequence INVALID_CHAR_FOR_ICO_WIFI = ",";
    private int baudrate;
    /**
     * Stores the EncryptionMode ordinal rather than the enum, and this int goes straight into the
     * sent message.
     */
    private int mode;
    private String password;
    private int rssi;
    private String ssid;

    public Network() {
        setEncryptionMode(EncryptionMode.WPA);
        setBaudrate(BaudR.auto);
    }

    /**
     * Outside logs, the password field is empty when the mode is NONE or no password is set.
     */
    private String buildSendablePassword(boolean forLogs) {
        if (forLogs) {
            // Mask the password
            return hide(password);
        } else {
            return needPassword() && password != null ? password : "";
        }
    }

    /**
     * Keeps the length but hides the content, so "abc" becomes three bullets; null stays null.
     */
    private String hide(String buffer) {
        if (buffer != null) {
            int l = buffer.length();
            StringBuilder sb = new StringBuilder(l);
            for (int i = 0; i < l; i++) {
                sb.append(DOT);
            }
            return sb.toString();
        }
        return null;
    }

    private boolean needPassword() {
        return EncryptionMode.fromOrdinal(mode) != EncryptionMode.NONE;
    }

    /**
     * After a "wifi" header, the ssid, mode ordinal, password and baud value each follow a
     * newline, and a NUL char ends the message.
     */
    public String buildSendableData(boolean forLogs) {
        return "wifi"
                + "\n" + this.ssid
                + "\n" + this.mode
                + "\n" + buildSendablePassword(forLogs)
                + "\n" + this.baudrate
                + "\0";
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getEncryptionMode() {
        return mode;
    }

    public int getEncryptionModeTitle() {
        return EncryptionMode.fromOrdinal(mode).getStringResId();
    }

    public BaudR getMode() {
        return BaudR.getMode(baudrate);
    }

    public BaudR.Bo getModeRate() {
        return BaudR.getModeRate(baudrate);
    }

    public String getPassword() {
        return password;
    }

    public Integer getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(password);
    }

    public boolean hasPasswordInvalid() {
        return this.password != null && this.password.contains(INVALID_CHAR_FOR_ICO_WIFI);
    }

    public boolean hasSsid() {
        return !TextUtils.isEmpty(ssid);
    }

    public boolean isReadyToSend() {
        // && binds before ||, so this reads as ((password present and comma-free) or no password
        // needed) and SSID present; e.g. mode NONE with no password and SSID "x" is ready.
        return (hasPassword() && !hasPasswordInvalid() || !needPassword()) && hasSsid();
    }

    public void setBaudrate(BaudR mode) {
        baudrate = mode.getDefaultValue().getIcoValue();
    }

    public void setBaudrate(BaudR.Bo mode) {
        baudrate = mode.getIcoValue();
    }

    public void setEncryptionMode(EncryptionMode mode) {
        this.mode = mode.ordinal();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Does not chain to this(), so the password stays null.
     */
    public Network(WifiConfig wifiConfig) {
        setSsid(wifiConfig.getSsid());
        setEncryptionMode(EncryptionMode.fromOrdinal(wifiConfig.getMode()));
        setBaudrate(BaudR.auto);
    }

    public Network(String ssid) {
        this();
        setSsid(ssid);
    }

    public Network(String ssid, String password) {
        this(ssid);
        setPassword(password);
    }
}
