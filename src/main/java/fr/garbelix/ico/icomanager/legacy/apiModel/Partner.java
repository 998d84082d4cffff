/*
 * Partner with name and logo URL. is() matches the exact name and returns false for a null or
 * empty argument.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.text.TextUtils;

public class Partner {

	private String id;
	private String name;
	public String logoUrl;

	public String getName() {
		return name;
	}

	public boolean is(String name) { return !TextUtils.isEmpty(name) && TextUtils.equals(this.name, name); }
}
