/*
 * Model of a connected device filled from API data. Accessors expose its fields, and helpers
 * derive states from them: connected from rssi, kind from the device type slug, started from
 * initStatus, and version comparisons from swVersion. update() copies a fresh copy of the same
 * device into this instance, so existing references stay current.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import fr.garbelix.ico.icomanager.tools.Version;

public class Device {
	private long id;
	private String serialNumber;
	private String uuid;
	private DeviceType deviceType;
	private String hwVersion;
	/**
	 * Read from the JSON key "ping_flag".
	 */
	private @SerializedName("ping_flag") int pingValue;
	private Version swVersion;
	private Float battery;
	private Float rssi;
	private Partner partner;
	private CalibrationDate calibrations;
	private @NonNull
	IcoInitStatus initStatus;


	@Override
	public boolean equals(@Nullable Object obj) {
		// Equality depends only on id, so two copies of one device with different readings compare
		// equal.
		if(obj instanceof Device)
			return this.id == ((Device)obj).id;
		else return false;
	}

	public Float getBattery() {	return battery;	}

	@NonNull
	public String getBatteryString(){
		// The value is truncated, not rounded: 87.6 gives "87". A missing battery gives an empty
		// string.
		if(battery != null) {
			return String.valueOf(battery.intValue());
		}else {
			return "";
		}
	}

	public CalibrationDate getCalibrations() {
		return calibrations;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public String getHwVersion() {
		return hwVersion;
	}

	public long getId() {
		return id;
	}

	@NonNull
	public IcoInitStatus getInitStatus() {
		return initStatus;
	}

	public Partner getPartner() {
		return partner;
	}

	public int getPingValue() { return pingValue; }

	public Float getRssi() {
		return rssi;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Version getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(Version swVersion) {
		this.swVersion = swVersion;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isConnected() {
		// An rssi of -200 is treated the same as a missing rssi, meaning not connected.
		return rssi != null && rssi != -200f;
	}

	/**
	 * Guards code that reads the type, calibrations or init status.
	 */
	public boolean isModelValid() {
	    return getDeviceType() != null && getCalibrations() != null && getInitStatus() != null;
    }

	public boolean isNotGreaterThan(final Version swVersion) {
		// Both comparisons dereference this device's swVersion, so a null version throws
		// NullPointerException.
		return this.swVersion.isLessThan(swVersion);
	}

	public boolean isNotLowerThan(final Version version) {
		return this.swVersion.isGreaterThan(version);
	}

	public boolean isSigFox() {
		// Matches the slug against DeviceType.SIG_FOX; isWifi compares against the literal "wifi".
		return deviceType != null && TextUtils.equals(deviceType.getSlug(), DeviceType.SIG_FOX);
	}

	public boolean isStarted() {
    	// Both started states count, whether or not the ping step was skipped.
    	return initStatus == IcoInitStatus.started
				|| initStatus == IcoInitStatus.startedSkippedPing;
	}

	public boolean isWifi() {
		return deviceType != null && TextUtils.equals(deviceType.getSlug(), "wifi");
	}

	public void setCalibrations(CalibrationDate calibrations) {
		this.calibrations = calibrations;
	}

	public void update(@NonNull final Device newData) {
		// Data for a different device is ignored. Every field except id is overwritten, including
		// with null values.
		if (id != newData.getId())
			return;

		this.serialNumber = newData.serialNumber;
		this.uuid = newData.getUuid();
		this.deviceType = newData.getDeviceType();
		this.hwVersion = newData.getHwVersion();
		this.pingValue = newData.getPingValue();
		this.swVersion = newData.getSwVersion();
		this.battery = newData.getBattery();
		this.rssi = newData.getRssi();
		this.partner = newData.getPartner();
		this.calibrations = newData.getCalibrations();
		this.initStatus = newData.getInitStatus();
	}

    public static boolean canUse(Device device) {
		return device != null;
	}
}
