package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.base.weather.data.entity.City;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The app's client of the weather server: weather and module answers for WeatherUpdateTask, and the
 * weather corrections (votes) of a city. The server is AppConstants.CYISHENG_API_URL unless the system
 * property "weather.api.url" names another.
 */
public class CorrectionSubmitter {

    private final Context context;
    private final StringResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CorrectionSubmitter(Context context, StringResultListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static String getApiUrl() {
        return System.getProperty("weather.api.url", AppConstants.CYISHENG_API_URL);
    }

    private String url(String path, City city) {
        return Uri.parse(getApiUrl() + path).buildUpon().appendQueryParameter("cityid", city.getCode())
                .appendQueryParameter("token", TokenManager.getInstance(context).getToken()).build().toString();
    }

    /** The body of a GET, or null when the server can't be reached. */
    private static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.error("CorrectionSubmitter", "GET " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** {"code":0,"data":{...weather...}} for the city. */
    public String requestWeather(City city) {
        return get(url("/weather", city));
    }

    /** {"code":0,"data":{"<module>":[...]}} for the city, e.g. module "aqiforecast". */
    public String requestModule(City city, String module) {
        return get(Uri.parse(url("/module", city)).buildUpon().appendQueryParameter("module", module).build().toString());
    }

    /** {"code":0,"data":{max_count, total, max_weather}}: the city's current votes, or null. */
    public String requestCorrection(City city) {
        return get(url("/correction", city));
    }

    /** Loads the city's current votes; the listener gets {max_count, total, max_weather}. */
    public void setCity(City city) {
        if (city != null && listener != null) {
            send(url("/correction", city));
        }
    }

    /** Votes weatherCode as the city's actual weather; the listener gets the new {max_count, total, max_weather}. */
    public void submit(City city, String weatherCode) {
        if (city == null) {
            answer(false, "no city");
            return;
        }
        send(Uri.parse(url("/correction", city)).buildUpon().appendQueryParameter("weather", weatherCode).build().toString());
    }

    private void send(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = get(url);
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("code") == 0) {
                        answer(true, json.getJSONObject("data").toString());
                        return;
                    }
                    answer(false, json.optString("msg", body));
                } catch (Exception e) {
                    answer(false, String.valueOf(body));
                }
            }
        }).start();
    }

    private void answer(final boolean ok, final String text) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(text);
                } else {
                    listener.onError(text);
                }
            }
        });
    }
}
