/*
 * Device type with id and slug; Device compares the slug to tell device kinds apart.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

public class DeviceType {
	public final static String SIG_FOX = "sigfox";

	private long id;

	public String getSlug() {
		return slug;
	}

	/**
	 * Device slug
	 */
	private String slug;
}
