/*
 * Read-only result of a device update check: target version, whether an update is needed, download
 * url, state, checksum and changelog.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import fr.garbelix.ico.icomanager.tools.Version;

public class DeviceUpdateInformation {
	private Version version;
	private boolean needUpdate;
	private String url;
	private String state;
	private String checksum;
	private String changelog;

	public String getState() {
		return state;
	}

	public String getChangelog() {
		return changelog;
	}

	public String getChecksum() {
		return checksum;
	}

	public boolean getNeedUpdate() {
		return needUpdate;
	}

	public String getUrl() {
		return url;
	}

	public Version getVersion() {
		return version;
	}


}
