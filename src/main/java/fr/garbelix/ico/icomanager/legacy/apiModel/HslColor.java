package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.graphics.Color;

public class HslColor {
	public float h;
	public float s;
	public float l;

	/**
	 * h, s and l are passed as hue, saturation and value to HSVToColor.
	 */
	public int toRGB() {
		return Color.HSVToColor(new float[] {h, s, l});
	}
}
