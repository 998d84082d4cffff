/*
 * After the pool loads, fills in its name and city, then requests current weather, a daily
 * forecast and the UV index for the pool's coordinates and waits for all three with Single.zip.
 * buildDays merges them, today first, and WeatherAdapter shows the list with the user. A failure
 * of any request goes to logError and leaves the list unset.
 */
package app.weather

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.common.NetworkModule
import app.data.AppServices
import app.region.LocaleUtils
import app.rx.RxTransformers
import app.weather.adapter.WeatherAdapter
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.PooledFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoForecastDailyData
import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoWeather
import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoWeatherData
import fr.garbelix.ico.icomanager.legacy.apiModel.UviData
import fr.garbelix.ico.icomanager.legacy.apiModel.WeatherDay
import io.reactivex.Single
import io.reactivex.functions.Function3

/**
 * The weather at the pool: today (wind, pressure, UV) then the next days, from the weather API,
 * in the user's units.
 */
class PoolWeatherFragment : PooledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pool_weather, container, false)

    override fun onPoolLoaded() {
        super.onPoolLoaded()
        // Stops silently when either the loaded pool or its inner pool is missing.
        val userPool = pool ?: return
        val pool = userPool.pool ?: return
        requireView().findViewById<TextView>(R.id.poolName).text = pool.name
        requireView().findViewById<TextView>(R.id.poolCity).text = pool.city

        val service = NetworkModule.createWeatherService(NetworkModule.createPlainClient())
        val key = getString(R.string.weather_apiKey)
        // Weather texts are requested in the stored app language.
        val lang = LocaleUtils.getStoredLanguage()
        val lat = pool.latitude.toDouble()
        val lon = pool.longitude.toDouble()
        // The success handler uses view?. because the view may no longer exist when the replies
        // arrive.
        addDisposable(
            Single.zip(
                service.getCurrentWeather(UNITS, lang, lat, lon, key),
                service.getDailyForecast(UNITS, lang, lat, lon, DAYS, key),
                service.getUvIndex(lat, lon, key),
                Function3<MeteoWeatherData, MeteoForecastDailyData, UviData, List<WeatherDay>>(::buildDays)
            )
                .compose(RxTransformers.observeOnMainSingle())
                .subscribe({ days ->
                    view?.findViewById<ListView>(R.id.weatherList)?.adapter = WeatherAdapter(requireContext(), days, userPool.user)
                }, AppServices::logError)
        )
    }

    /** Today from the current weather and UV index, then one day per forecast entry after the first. */
    private fun buildDays(current: MeteoWeatherData, forecast: MeteoForecastDailyData, uv: UviData): List<WeatherDay> {
        // Today's wind, temperature, pressure and range come from the current weather, its UV from
        // the UV call; the two nulls stay unset for every day.
        val today = WeatherDay(dayName(System.currentTimeMillis()), current.wind.speed, current.wind.deg, null, null,
            current.main.temp, uv.value, current.main.pressure, current.main.tempMin, current.main.tempMax, weather(current.weather))
        // Only today gets an advice label, chosen from its UV index.
        today.adviceLabel = getString(today.getRessourceAdviceLabel(uv.value))
        // drop(1) skips the forecast's first entry: with DAYS = 7 entries returned, the list holds
        // today plus six, 7 in all. dt is multiplied by 1000 because dayName takes milliseconds;
        // forecast days carry UV 0.
        return listOf(today) + forecast.list.drop(1).map {
            WeatherDay(dayName(it.dt * 1000), it.speed, it.deg, null, null,
                it.temp.day, 0f, it.pressure, it.temp.min, it.temp.max, weather(it.weather))
        }
    }

    /**
     * The weather code is the first condition's id, or 0 when the list is null or empty.
     */
    private fun weather(conditions: List<MeteoWeatherData.Condition>?) =
        MeteoWeather().apply { id = conditions?.firstOrNull()?.id ?: 0 }

    private fun dayName(millis: Long) = DateUtils.formatDateTime(requireContext(), millis, DateUtils.FORMAT_SHOW_WEEKDAY)

    companion object {
        /** Celsius, m/s and hPa: the base units that WeatherAdapter converts to the user's. */
        const val UNITS = "metric"
        // Count of daily entries requested from the forecast call.
        const val DAYS = 7
    }
}
