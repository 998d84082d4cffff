/*
 * Maps a weather condition id to a drawable by id range. There is one mapping for dashboard icons
 * and one for the instance's own id; both use the same ranges and fall back to unknown.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import com.iwc.icare.R;

public class MeteoWeather {
	public int id;

	/**
	 * For example, 501 falls in 500–531 and gives the rain icon. An id in a gap such as 250
	 * matches no range and gives unknown.
	 */
	public static int getDashboardIconId(final int id) {
		if (isBetween(id, 200, 232))
			return R.drawable.ic_dashboard_meteo_storm;

		if (isBetween(id, 300, 321))
			return R.drawable.ic_dashboard_meteo_drizzle;

		if (isBetween(id, 500, 531))
			return R.drawable.ic_dashboard_meteo_rain;

		if (isBetween(id, 600, 622))
			return R.drawable.ic_dashboard_meteo_snow;

		if (isBetween(id, 701, 781))
			return R.drawable.ic_dashboard_meteo_mist;

		if (id == 800)
			return R.drawable.ic_dashboard_meteo_sunny;

		if (isBetween(id, 801, 802))
			return R.drawable.ic_dashboard_meteo_cloudy_sunny;

		if (isBetween(id, 803, 804))
			return R.drawable.ic_dashboard_meteo_cloudy;

		return R.drawable.unknown;
	}

	/**
	 * Uses the same ranges as getDashboardIconId but returns the weather_ drawables for this
	 * instance's id.
	 */
	public int getDrawableResId() {
		if (isBetween(id, 200, 232))
			return R.drawable.weather_storm;

		if (isBetween(id, 300, 321))
			return R.drawable.weather_drizzle;

		if (isBetween(id, 500, 531))
			return R.drawable.weather_rain;

		if (isBetween(id, 600, 622))
			return R.drawable.weather_snow;

		if (isBetween(id, 701, 781))
			return R.drawable.weather_mist;

		if (id == 800)
			return R.drawable.weather_sunny;

		if (isBetween(id, 801, 802))
			return R.drawable.weather_cloudy_sunny;

		if (isBetween(id, 803, 804))
			return R.drawable.weather_cloudy;

		return R.drawable.unknown;
	}

	private static boolean isBetween(int value, int start, int end) {
		// Both ends are inclusive, so 232 still counts as storm.
		return start <= value && value <= end;
	}
}
