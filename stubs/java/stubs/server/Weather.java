// Stand-in for the app's REST web service, for tests and the start command: the weather API, computed from coordinates and day.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Store.fail;
import static stubs.server.Store.obj;
import static stubs.server.Store.round;

/** Deterministic weather (same place and day, same answer), shaped like the public 2.5 weather API: weather, forecast/daily, uvi. */
final class Weather {

    static final int TEMP = 0, MIN = 1, MAX = 2, PRESSURE = 3, HUMIDITY = 4, WIND = 5, DEG = 6, CODE = 7, CLOUDS = 8, UVI = 9;
    private static final int[] CODES = {800, 801, 802, 803, 804, 500, 300, 800, 801};
    private static final String[][] LOOKS = {{"Clear", "clear sky", "01d"}, {"Clouds", "few clouds", "02d"}, {"Clouds", "scattered clouds", "03d"},
            {"Clouds", "broken clouds", "04d"}, {"Clouds", "overcast clouds", "04d"}, {"Rain", "light rain", "10d"}, {"Drizzle", "light intensity drizzle", "09d"}};
    private static final long DAY_S = 86_400;

    /** One day's values, in Celsius, hPa, %, m/s, degrees, condition code, cloud % and UV index: a season/latitude curve plus day-to-day waves. */
    static double[] day(double lat, double lon, long epochDay) {
        // The readings are computed from the coordinates and the day rather than observed, so they
        // follow no real weather.
        int doy = LocalDate.ofEpochDay(epochDay).getDayOfYear(), index = (int) Math.floorMod(epochDay * 7 + Math.round(lat * 3) + Math.round(lon * 5), (long) CODES.length);
        double t = 27 - 0.35 * Math.abs(lat) + 9 * Math.cos(2 * Math.PI * (doy - 200) / 365.0) * Math.signum(lat + 1e-9) + 2.5 * Math.sin(epochDay * 0.9 + lon / 7);
        double amplitude = 4 + 2 * Math.abs(Math.sin(epochDay * 0.5 + lat)), clouds = new double[]{0, 20, 40, 70, 95, 85, 80, 0, 20}[index];
        double elevation = Math.max(0, 90 - Math.abs(lat - 23.44 * Math.sin(2 * Math.PI * (284 + doy) / 365.0)));
        return new double[]{t, t - amplitude, t + amplitude, 1013 + 9 * Math.sin(epochDay / 3.0 + lon / 30), 45 + 40 * Math.abs(Math.sin(epochDay / 5.0 + lat / 20)),
                1.5 + 5 * Math.abs(Math.sin(epochDay / 2.0 + lon / 17)), Math.floorMod(epochDay * 37 + Math.round(lon * 3), 360L), CODES[index], clouds,
                12.5 * Math.pow(Math.sin(Math.toRadians(elevation)), 2.5) * (1 - 0.6 * clouds / 100)};
    }

    /** Needs appid (401 otherwise), lat and lon; units "metric" (Celsius), "imperial" (Fahrenheit, mph) or standard (Kelvin). */
    static JsonObject handle(String path, Map<String, List<String>> query, long nowMs) {
        if (first(query, "appid") == null || first(query, "appid").trim().isEmpty()) throw fail(401, "Invalid API key");
        double lat = coordinate(first(query, "lat"), 90, "lat"), lon = coordinate(first(query, "lon"), 180, "lon");
        // The place name is just the coordinates to two decimals, such as "48.85, 2.35", where the
        // public service answers with a named place.
        String units = first(query, "units"), name = String.format(Locale.ROOT, "%.2f, %.2f", lat, lon);
        long today = Math.floorDiv(nowMs, DAY_S * 1000);
        JsonObject coord = obj("lon", lon, "lat", lat);
        // The city id comes from that name's hash, so it matches no id the public service would
        // give.
        int cityId = Math.abs(name.hashCode() % 10_000_000);
        if (path.equals("weather")) {
            double[] w = day(lat, lon, today);
            double t = w[TEMP] + (w[MAX] - w[TEMP]) * Math.sin(2 * Math.PI * ((nowMs / 1000 % DAY_S) / 3600.0 + lon / 15 - 9) / 24);
            return obj("coord", coord, "weather", conditions(w), "base", "stations", "main", obj("temp", temp(t, units), "temp_min", temp(w[MIN], units),
                    "temp_max", temp(w[MAX], units), "pressure", Math.round(w[PRESSURE]), "humidity", Math.round(w[HUMIDITY])),
                    "wind", obj("speed", speed(w[WIND], units), "deg", (int) w[DEG]), "clouds", obj("all", (int) w[CLOUDS]), "dt", nowMs / 1000, "id", cityId, "name", name, "cod", 200);
        }
        if (path.equals("forecast/daily")) {
            int cnt = first(query, "cnt") == null ? 7 : (int) Store.number(first(query, "cnt"), "cnt");
            if (cnt < 1 || cnt > 16) throw fail(400, "cnt must be between 1 and 16");
            JsonArray list = new JsonArray();
            for (int i = 0; i < cnt; i++) {
                double[] w = day(lat, lon, today + i);
                list.add(obj("dt", (today + i) * DAY_S + 12 * 3600, "temp", obj("day", temp(w[TEMP], units), "min", temp(w[MIN], units), "max", temp(w[MAX], units),
                        "night", temp(w[MIN] + 1, units), "eve", temp(w[TEMP] + 1, units), "morn", temp(w[MIN] + 2, units)), "pressure", Math.round(w[PRESSURE]),
                        "humidity", Math.round(w[HUMIDITY]), "weather", conditions(w), "speed", speed(w[WIND], units), "deg", (int) w[DEG], "clouds", (int) w[CLOUDS],
                        "pop", w[CODE] < 800 ? 0.7 : 0.0, "uvi", round(w[UVI], 2)));
            }
            // The country is always empty here, where the public service gives the place's
            // country.
            return obj("city", obj("id", cityId, "name", name, "coord", coord, "country", ""), "cod", "200", "message", 0, "cnt", cnt, "list", list);
        }
        if (path.equals("uvi")) {
            long noon = today * DAY_S + 12 * 3600;
            return obj("lat", lat, "lon", lon, "date_iso", Store.iso(noon * 1000), "date", noon, "value", round(day(lat, lon, today)[UVI], 2));
        }
        throw fail(404, "Unknown weather endpoint " + path);
    }

    private static JsonArray conditions(double[] w) {
        int code = (int) w[CODE];
        String[] look = LOOKS[code == 500 ? 5 : code == 300 ? 6 : code - 800];
        JsonArray a = new JsonArray();
        a.add(obj("id", code, "main", look[0], "description", look[1], "icon", look[2]));
        return a;
    }

    private static double temp(double c, String units) { return round("metric".equals(units) ? c : "imperial".equals(units) ? c * 9 / 5 + 32 : c + 273.15, 2); }

    private static double speed(double ms, String units) { return round("imperial".equals(units) ? ms * 2.23694 : ms, 2); }

    private static double coordinate(String s, double limit, String name) {
        double v = s == null ? Double.NaN : Store.number(s, name);
        if (!(Math.abs(v) <= limit)) throw fail(400, "wrong " + name);
        return v;
    }

    private static String first(Map<String, List<String>> q, String k) { return q.containsKey(k) ? q.get(k).get(0) : null; }
}
