/*
 * Fetches a weather correction for one city off the main thread and reports the outcome back on
 * the main thread. doInBackground asks CorrectionSubmitter for a JSON reply and reads
 * data.max_weather. It wraps that value with the city code and stores it through
 * WeatherCorrectionManager.putCorrection. onPostExecute hands the outcome to the callback,
 * unregisters the city's callback and broadcasts success. The result is null when there is no city
 * code, no network, a failed request or parse, or an empty value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;

import net.obvovan.clockweather.correction.WeatherCorrectionManager;

import org.json.JSONObject;

public class CorrectionFetchTask extends AsyncTask<Void, Void, CorrectionResult> {
    public City city;
    public WeatherCorrectionManager.CorrectionCallback callback;

    public CorrectionFetchTask(City city, WeatherCorrectionManager.CorrectionCallback callback) {
        this.city = city;
        this.callback = callback;
    }

    @Override
    public CorrectionResult doInBackground(Void... params) {
        CorrectionResult result = null;
        if (city != null && city.getCode() != null) {
            Context context = WeatherApp.getStoredContext();
            if (WeatherGlobalUtils.isNetworkConnected(context)) {
                try {
                    // For a reply such as {"data":{"max_weather":"v"}} the result holds "v". A
                    // missing data object or key yields an empty string, so no result is made.
                    JSONObject data = new JSONObject(new CorrectionSubmitter(context, null).requestCorrection(city)).optJSONObject("data");
                    String weather = data == null ? "" : data.optString("max_weather");
                    if (!weather.isEmpty()) {
                        result = CorrectionResult.create(city.getCode(), weather);
                        WeatherCorrectionManager.putCorrection(city, result);
                    }
                } catch (Exception e) {
                    // Any failure, including malformed JSON, is only logged and leaves the result
                    // null.
                    DebugLog.error("CorrectionFetchTask", "fetch failed", e);
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(CorrectionResult result) {
        // The callback gets false with a null result when nothing was fetched, and true with the
        // stored result otherwise.
        if (result == null) {
            if (callback != null) {
                callback.onResult(false, result);
            }
        } else {
            if (callback != null) {
                callback.onResult(true, result);
            }
        }

        // The callback is dropped for any result; success is broadcast only when a result came.
        if (city != null && city.getCode() != null) {
            WeatherCorrectionManager.removeCallback(city.getCode());
        }
        if (result != null && city != null && city.getCode() != null) {
            Intent intent = new Intent("weather_correction_fetch_success");
            intent.putExtra("city_code", city.getCode());
            WeatherApp.getStoredContext().sendBroadcast(intent);
        }
    }
}
