/*
 * Retrofit callback for the weather query started by LockScreenWeather.WeatherHandler. It reads
 * item.condition from the JSON body, saves a condition code and temperature label to preferences,
 * then redraws through showWeather. A null body, a JSON error or a network failure stores nothing
 * and does not redraw.
 */
package unnamed;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class WeatherCallback implements Callback<String> {

    final LockScreenWeather lockScreenWeather;

    final int temperatureUnit;

    WeatherCallback(LockScreenWeather ls, int u) {
        lockScreenWeather = ls;
        temperatureUnit = u;
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        try {

            String jsonData = response.body();
            if (jsonData != null) {
                JSONObject jObj = new JSONObject(jsonData);
                JSONObject query = jObj.getJSONObject("query");
                JSONObject results = query.getJSONObject("results");
                JSONObject channel = results.getJSONObject("channel");
                JSONObject item = channel.getJSONObject("item");
                JSONObject condObj = item.getJSONObject("condition");
                // The whole chain query.results.channel.item.condition must exist. A missing or
                // null step throws JSONException, which is only logged.
                String code = condObj.getString("code");
                String temp = condObj.getString("temp");
                // Unit 0 labels Fahrenheit and any other value Celsius. For example, temp "18"
                // with unit 1 gives "18°C".
                String unitSymbol = temperatureUnit == 0 ? temp + "°F" : temp + "°C";
                int cond = Integer.parseInt(code);
                // Only codes 0–47 refresh the last-updated time. Any other code is stored as 3200
                // with an empty label, the same no-data state WeatherHandler writes.
                if ((cond >= 0) && (cond <= 47)) {
                    DraretecPreferences.setWeatherLastUpdatedTime((new Date()).getTime());
                } else {
                    cond = 3200;
                    unitSymbol = "";
                }

                DraretecPreferences.setWeatherCode(cond);
                DraretecPreferences.setWeatherTemp(unitSymbol);

                // Runs on the thread Retrofit delivers callbacks on; on Android that is the main
                // thread, which showWeather needs for its view updates.
                lockScreenWeather.showWeather();
            }
        } catch (JSONException e) {
            Logger6.logVerbose("lockscreen onReceiveResult error=%s", e.getMessage());
        }
    }

    @Override
    public final void onFailure(Call<String> call, Throwable e) {
        // Only logs; showWeather is not called, so a progress view shown by a weather tap stays
        // visible.
        Logger6.logVerbose(e.getMessage(), new Object[0]);
    }
}
