/*
 * Feeds a list of daily forecasts to a list view. The first row uses a today layout with a UV bar
 * and an advice indicator, and later rows use a compact day layout. Temperature, speed and
 * pressure units are read once from the user, and each value is converted from its base unit and
 * labelled through Measurement. getView builds a new row and holder on each call.
 */
package app.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.iwc.icare.R;

import app.weather.holder.BaseViewHolder;
import app.weather.holder.OtherDayViewHolder;
import app.weather.holder.TodayViewHolder;

import app.pool.units.Measurement;
import app.pool.units.PressureUnit;
import app.pool.units.SpeedUnit;
import app.pool.units.TemperatureUnit;
import app.region.FormInputUtils;

import fr.garbelix.ico.icomanager.legacy.apiModel.SelectableUnits;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;
import fr.garbelix.ico.icomanager.legacy.apiModel.WeatherDay;

import java.util.List;

public class WeatherAdapter extends BaseAdapter {

    public Context context;
    public List<WeatherDay> weatherDays;
    public LayoutInflater inflater;
    public TemperatureUnit temperatureUnit;
    public SpeedUnit speedUnit;
    public PressureUnit pressureUnit;

    /**
     * The user must have units set; they are captured here rather than read on each bind.
     */
    public WeatherAdapter(final Context context, final List<WeatherDay> weatherDays, final User user) {
        this.context = context;
        this.weatherDays = weatherDays;
        final SelectableUnits units = user.getUnits();
        temperatureUnit = units.getTemperature();
        speedUnit = units.getSpeed();
        pressureUnit = units.getPressure();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return weatherDays.size();
    }

    @Override
    public WeatherDay getItem(int i) {
        return weatherDays.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so they are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        BaseViewHolder holder;
        // The row type is chosen only by position: index 0 is today, and every other index is
        // another day.
        if (position == 0) {
            // Create today item
            view = inflater.inflate(R.layout.item_weather_today, parent, false);
            holder = new TodayViewHolder(view);
        } else {
            // Create others days items
            view = inflater.inflate(R.layout.item_weather_otherday, parent, false);
            holder = new OtherDayViewHolder(view);
        }
        final WeatherDay weatherDay = getItem(position);

        // An exact class comparison picks the binder, so a subclass of either holder would be
        // bound by neither.
        if (holder.getClass().equals(TodayViewHolder.class)) {
            bindToday((TodayViewHolder) holder, weatherDay, parent);
        } else if (holder.getClass().equals(OtherDayViewHolder.class)) {
            bindOtherDay((OtherDayViewHolder) holder, weatherDay);
        }

        return view;
    }

    public void bindOtherDay(OtherDayViewHolder holder, WeatherDay weatherDay) {

        String minTemp = Measurement.fromBase(weatherDay.tempMin, temperatureUnit).formatWithLabel();
        String maxTemp = Measurement.fromBase(weatherDay.tempMax, temperatureUnit).formatWithLabel();
        String windSpeed = Measurement.fromBase(weatherDay.windSpeed, speedUnit).formatWithLabel();
        String pressure = Measurement.fromBase(weatherDay.pressure, pressureUnit).formatWithLabel();

        holder.title.setText(weatherDay.title);
        holder.temperatureTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(weatherDay.icon, 0, 0, 0);
        holder.minMaxTemperature.setText(FormInputUtils.joinBidi(minTemp, maxTemp, " / "));
        holder.windSpeed.setText(windSpeed);
        holder.windOrientation.setText(context.getString(weatherDay.windOrientation));
        holder.pressure.setText(pressure);
        // Adding 180 turns the arrow opposite to the reported wind degree, so 90 becomes 270.
        holder.windDegreeIcon.setRotation(weatherDay.windDegree + 180);
    }

    public void bindToday(TodayViewHolder holder, WeatherDay weatherDay, ViewGroup parent) {
        String windSpeed = Measurement.fromBase(weatherDay.windSpeed, speedUnit).formatWithLabel();
        String pressure = Measurement.fromBase(weatherDay.pressure, pressureUnit).formatWithLabel();

        holder.windSpeed.setText(windSpeed);
        holder.windOrientation.setText(context.getString(weatherDay.windOrientation));
        holder.pressure.setText(pressure);
        // The bar is disabled so the user cannot drag it; its progress is set from code below.
        holder.uvSeekBar.setEnabled(false);
        holder.uvSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The indicator x comes from the parent width. With width 1000, max 10 and
                // progress 5: f1 = 998*5/10 = 499, s = 714, and x = parent x + 356.4 - 357, about
                // parent x - 0.6 (s/2 is integer division).
                int width = (parent.getWidth() - 2);
                int f1 = (width * progress) / seekBar.getMax();
                int s = (int) (parent.getWidth() / 1.4);
                float x = parent.getX() + f1 / 1.4f - s / 2;
                holder.indicator.setX(x);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached first so this call positions the indicator, though setProgress
        // only notifies when the value changes. Casting truncates the uv value, so 4.7 becomes 4.
        holder.uvSeekBar.setProgress((int) weatherDay.uv);
        holder.indicator.setText(weatherDay.adviceLabel);
        holder.windDegreeIcon.setRotation(weatherDay.windDegree + 180);
    }
}
