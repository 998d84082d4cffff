/*
 * Looks up the views of a non-today forecast row once and stores the holder as the row's tag,
 * giving WeatherAdapter.bindOtherDay direct field access.
 */
package app.weather.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwc.icare.R;

public class OtherDayViewHolder extends BaseViewHolder {

    public TextView title;
    public TextView temperatureTitle;
    public TextView minMaxTemperature;
    public TextView windSpeed;
    public ImageView windDegreeIcon;
    public TextView windOrientation;
    public TextView pressure;

    public OtherDayViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.item_weather_day_title);
        temperatureTitle = view.findViewById(R.id.meteoTemperatureTitle);
        minMaxTemperature = view.findViewById(R.id.mimMaxTemperature);
        windSpeed = view.findViewById(R.id.item_weather_day_wind_speed);
        windDegreeIcon = view.findViewById(R.id.item_weather_day_wind_degree);
        windOrientation = view.findViewById(R.id.item_weather_day_wind_orientation);
        pressure = view.findViewById(R.id.item_weather_day_pressure);
        // The tag lets the row view hand this holder back later, but the adapter shown builds a
        // new holder on each getView and does not read the tag.
        view.setTag(this);
    }
}
