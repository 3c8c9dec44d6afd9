/*
 * Retrofit interface declaring one GET call that sends q, format and env as URL query parameters
 * and yields a String body.
 */
package co.draretec.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YahooService {
    /**
     * The relative path is resolved against the base URL of the Retrofit instance that creates
     * this interface.
     */
    @GET("v1/public/yql")
    Call<String> getWeather(@Query("q") String query, @Query("format") String format, @Query("env") String env);
}
