/*
 * Holds a weather id and temperature.
 */
package fr.garbelix.ico.icomanager.models.ws.pool;

import android.text.TextUtils;
import android.widget.TextView;

import app.pool.units.Measurement;
import app.pool.units.TemperatureUnit;

import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoWeather;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;

public class LocalWeather {

    public int id;
    public float temp;

    /**
     * Shows the temperature formatted in the user's unit followed by a degree sign, or "--" when
     * formatting gives empty text, with the weather icon placed above the text.
     */
    public void setMeteo(TextView view, User user) {
        TemperatureUnit tempUnit = user.getUnits().getTemperature();
        String tempString = new Measurement<>(temp, tempUnit).formatValue();
        view.setText(TextUtils.isEmpty(tempString) ? "--" : tempString + "°");
        view.setCompoundDrawablesWithIntrinsicBounds(0, MeteoWeather.getDashboardIconId(id), 0, 0);
    }
}
