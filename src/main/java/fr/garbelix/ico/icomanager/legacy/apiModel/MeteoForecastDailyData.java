/*
 * Holds the daily forecast as a list of Day entries, each with temperatures, pressure, wind and
 * conditions.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import java.util.List;

/**
 * The weather service's forecast, one entry a day.
 */
public class MeteoForecastDailyData {

    public List<Day> list;

    public static class Day {
        /**
         * PoolWeatherFragment multiplies dt by 1000 to get milliseconds.
         */
        public long dt;
        public Temp temp;
        public float pressure;
        public float speed;
        public int deg;
        public List<MeteoWeatherData.Condition> weather;
    }

    public static class Temp {
        public float day;
        public float min;
        public float max;
    }
}
