/*
 * Declares three weather endpoints as a Retrofit interface, each returning an RxJava Single that
 * performs a GET when subscribed. Every parameter, including the API key, travels as a query
 * value, so callers supply units, language and coordinates on each call and no Authorization
 * header is involved.
 */
package app.data.remote;

import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoForecastDailyData;
import fr.garbelix.ico.icomanager.legacy.apiModel.MeteoWeatherData;
import fr.garbelix.ico.icomanager.legacy.apiModel.UviData;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherService {

    @GET("weather")
    Single<MeteoWeatherData> getCurrentWeather(@Query("units") String units, @Query("lang") String lang, @Query("lat") double latitude, @Query("lon") double longitude, @Query("appid") String apiKey);

    @GET("forecast/daily")
    Single<MeteoForecastDailyData> getDailyForecast(@Query("units") String units, @Query("lang") String lang, @Query("lat") double latitude, @Query("lon") double longitude, @Query("cnt") int nbDays, @Query("appid") String apiKey);

    @GET("uvi")
    Single<UviData> getUvIndex(@Query("lat") double latitude, @Query("lon") double longitude, @Query("appid") String apiKey);
}
