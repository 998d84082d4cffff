package fr.garbelix.ico.icomanager.legacy.apiModel;

import androidx.core.graphics.ColorUtils;

public class HslColor {
	public float h;
	public float s;
	public float l;

	/**
	 * h is in degrees, s and l run from 0 to 1.
	 */
	public int toRGB() {
		return ColorUtils.HSLToColor(new float[] {h, s, l});
	}
}
