/*
 * Describes one day of weather for display, turning a wind angle into a compass-point string
 * resource and a UV value into a risk-level resource. The constructor derives windOrientation and
 * icon from its arguments, so it needs a non-null weather and must assign windDegree before
 * computing the bearing.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import com.iwc.icare.R;

public class WeatherDay {
    public        String      title;
    public        float       windSpeed;           //  vitesse du vent
    public        int         windDegree;          //  Orientation du vent en degré
    public        int         windOrientation;     //  L'orientation sous forme de ressource R.string.weather_bearing...
    public        String      adviceLabel;         //  String conseils
    public        String      adviceDescription;   //  String conseils
    public        int         icon;                //  ressource de l'icone
    public float temp;          //température
    public float uv;           //indice d'uv
    public float pressure;  //Pression atmosphérique
    public float tempMin;
    public float tempMax;
    public MeteoWeather weather;


    public WeatherDay(String title, float windSpeed, int windDegree, String adviceLabel, String adviceDescription, float temp, float uv, float pressure, float tempMin, float tempMax, MeteoWeather weather) {
        this.title = title;
        this.windSpeed = windSpeed;
        this.windDegree = windDegree;
        // Must run after windDegree is assigned, because getOrientation reads the field.
        this.windOrientation = getOrientation();
        this.adviceDescription = adviceDescription;
        this.adviceLabel = adviceLabel;
        this.temp = temp;
        this.uv = uv;
        this.pressure = pressure;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.weather = weather;
        // weather must not be null here; the icon comes from it rather than from a parameter.
        this.icon = weather.getDrawableResId();

    }

    /**
     * Splits the circle into 16 sectors of 22.5 degrees, each centred on a compass point; adding
     * 11.25 shifts the sector edges so that each point sits mid-sector. Example: 100 gives 111.25
     * / 22.5 = 4.94, index 4, east; 350 gives 16.06, which % 16 turns into 0, north. Non-negative
     * angles always land in 0..15, but an angle below -11.25 gives a negative index and the array
     * access throws.
     */
    public int getOrientation() {
        // Calcule en fonction du windDegree l'orientation du vent
        int orientation_toIndex = (int) ((windDegree + 11.25) / 22.5 % 16);
        int[] orientationArray = {R.string.weather_bearing_north,  R.string.weather_bearing_northNorthEast, R.string.weather_bearing_northEast, R.string.weather_bearing_eastNorthEast, R.string.weather_bearing_east,  R.string.weather_bearing_eastSouthEast, R.string.weather_bearing_southEast, R.string.weather_bearing_southSouthEast,
                                  R.string.weather_bearing_south, R.string.weather_bearing_southSouthWest, R.string.weather_bearing_southWest, R.string.weather_bearing_westSouthWest, R.string.weather_bearing_west, R.string.weather_bearing_westNorthWest, R.string.weather_bearing_northWest, R.string.weather_bearing_northNorthWest};

        return orientationArray[orientation_toIndex];
    }

    @Override
    public String toString() {
        return "MeteoMain{" +
               "temp=" + temp +
               ", pressure=" + pressure +
               ", tempMin=" + tempMin +
               ", tempMax=" + tempMax +
               '}';
    }

    /**
     * Reads the uv argument, not the field. The bands are below 3 low, below 6 moderate, below 8
     * high, below 11 very high and otherwise extreme, so 7.5 gives high.
     */
    public int getRessourceAdviceLabel(float uv) {
        int thresold;
        if (uv < 3) {
            thresold = R.string.weather_uvIndex_riskOfHarmLow;
        } else if (uv < 6) {
            thresold = R.string.weather_uvIndex_riskOfHarmModerate;
        } else if (uv < 8) {
            thresold = R.string.weather_uvIndex_riskOfHarmHigh;
        } else if (uv < 11) {
            thresold = R.string.weather_uvIndex_riskOfHarmVeryHigh;
        } else {
            thresold = R.string.weather_uvIndex_riskOfHarmExtreme;
        }
        return thresold;
    }
}
