/*
 * Holds the current weather: condition codes, temperatures with pressure, and wind speed and
 * direction.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import java.util.List;

/**
 * The weather service's current weather at a place.
 */
public class MeteoWeatherData {

    public List<Condition> weather;
    public Main main;
    public Wind wind;

    public static class Condition {
        /**
         * PoolWeatherFragment keeps only the first condition's id.
         */
        public int id;
    }

    public static class Main {
        public float temp;
        public float pressure;
        public float tempMin;
        public float tempMax;
    }

    public static class Wind {
        public float speed;
        public int deg;
    }
}
