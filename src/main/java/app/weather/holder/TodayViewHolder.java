/*
 * Finds the views of today's forecast row, including the UV seek bar and the indicator label
 * positioned along it, and tags the row with the holder.
 */
package app.weather.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iwc.icare.R;

public class TodayViewHolder extends BaseViewHolder {

    public TextView windSpeed;
    public ImageView windDegreeIcon;
    public TextView windOrientation;
    public TextView pressure;
    public SeekBar uvSeekBar;
    public TextView indicator;

    public TodayViewHolder(View view) {
        super(view);
        // The wind and pressure ids are the same ones OtherDayViewHolder uses, so both layouts
        // must contain them.
        windSpeed = view.findViewById(R.id.item_weather_day_wind_speed);
        windDegreeIcon = view.findViewById(R.id.item_weather_day_wind_degree);
        windOrientation = view.findViewById(R.id.item_weather_day_wind_orientation);
        pressure = view.findViewById(R.id.item_weather_day_pressure);
        uvSeekBar = view.findViewById(R.id.item_weather_day_uv);
        indicator = view.findViewById(R.id.item_weather_day_indicator);
        view.setTag(this);
    }
}
