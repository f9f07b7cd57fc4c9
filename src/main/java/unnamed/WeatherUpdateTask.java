/*
 * Fetches weather for one city off the main thread and hands the result back on it. In
 * doInBackground the task checks the city and network, then calls loadWeatherConditions. That
 * method requests the weather and AQI-forecast modules and parses both JSON replies into one
 * WeatherConditionNew, retrying once after clearing the stored token. A result is given its city,
 * cached and pushed to widgets. onPostExecute then picks one alert for the city's kinship
 * notification, shows an optional toast and calls the callback. errorCode is written on the worker
 * thread and read in onPostExecute.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.launcher.widget.clockweather.WeatherUpdateException;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that fetches weather data and refreshes the local cache.
 */
public class WeatherUpdateTask extends AsyncTask<Void, WeatherConditionNew, WeatherConditionNew> {

    /**
     * The city is read in both phases; the callback may be null, which also suppresses the toast.
     */
    public WeatherUpdateTask(City currentCity, WeatherCallback callback, boolean showResultToast) {
        city = currentCity;
        this.callback = callback;
        this.showResultToast = showResultToast;
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first; byte -1 (0xFF) gives "ff"
     * and 10 gives "0a". The & 0xFF mask stops sign extension from producing a negative table
     * index.
     */
    public static String toHex(byte[] buffer) {
        char[] buf = new char[buffer.length * 2];
        for (int i = 0; i < buffer.length; i++) {
            buf[i * 2] = HEX_DIGITS[(buffer[i] & 0xFF) >>> 4];
            buf[i * 2 + 1] = HEX_DIGITS[buffer[i] & 0x0F];
        }
        return new String(buf);
    }

    /**
     * Lookup table for toHex; index n holds the hex digit for nibble value n.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Base64-encodes the UTF-8 bytes of the given string.
     */
    public static byte[] getUtf8Bytes(String str) {
        // NO_WRAP keeps the output on one line without a trailing newline; "hi" becomes the bytes
        // of "aGk=".
        try {
            return Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this path is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Base64 text of an X.509-encoded RSA public key; buildToken decodes it and encryptRsa builds
     * the key from it.
     */
    public static final String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJee0A4GQj3MWDcYOGTHaqkCBrFLmn3KU8ji19/gqAqcAiHT9udUILqBKtWbU84jR0e1KjMtKt8VI0QN0drCpRcCAwEAAQ==";

    /**
     * Encrypts the stored parameter JSON with the bundled public key and returns it as hex, or as
     * encryptRsa's blank or null result.
     */
    private String buildToken(Context ctx) {
        String contentStr = NotificationPrefs.getParamJson(ctx);
        DebugLog.debug("TOKEN", "paramJson = " + contentStr);
        byte[] b = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        return encryptRsa(contentStr, b);
    }

    /**
     * Null or blank content is returned unchanged. Otherwise the bytes, in the platform default
     * charset, are encrypted with the provider's default "RSA" transformation and hex-encoded. Any
     * failure, including content too long for one RSA block, returns null. Calls are serialized on
     * the class.
     */
    public static synchronized String encryptRsa(String contentStr, byte[] b) {
        String finalStr = null;
        if (contentStr == null || contentStr.trim().length() == 0) {
            return contentStr;
        }
        try {
            X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(b);
            KeyFactory keyFac = KeyFactory.getInstance("RSA");

            // 创建PublicKey
            PublicKey pubKey = keyFac.generatePublic(pubX509);

            // cipher
            Cipher encrypt = Cipher.getInstance("RSA");
            encrypt.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] afterEncrypt = encrypt.doFinal(contentStr.getBytes());

            // hex
            finalStr = toHex(afterEncrypt);
            DebugLog.debug("TOKEN", "finalStr.toString() = " + finalStr);
            return finalStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String CLIENT_TYPE = "1";

    /**
     * Loads weather conditions and AQI forecasts for the current city.
     */
    private WeatherConditionNew loadWeatherConditions(Context context) throws WeatherUpdateException {
        String cityCode = city.getCode();

        String token;
        // A new encrypted suffix is built only when the stored stamp says a refresh is due; the
        // stamp is then renewed and the token state reset, otherwise the suffix is empty.
        if(NotificationPrefs.needsTokenRefresh(context, NotificationPrefs.getTokenStamp(context))) {
            token = buildToken(context);
            NotificationPrefs.saveTokenStamp(context);
            NotificationPrefs.resetTokenState(context);
        }else{
            token = "";
        }
        DebugLog.debug("@@@@", "rand = " + token);
        // The final token is the stored TokenManager token followed by the new suffix, or that
        // token alone when no refresh happened.
        token = TokenManager.getInstance(context).getToken() + token;
        WeatherConditionNew wcn = null;
        LauncherWeatherUtils.getLanguage(context, context.getPackageName());
        CorrectionSubmitter submitter = new CorrectionSubmitter(context, null);
        // Both replies are fetched before any parsing, so the AQI request is made even when the
        // weather reply is later rejected.
        String result = submitter.requestWeather(city);
        String aqiResult = submitter.requestModule(city, "aqiforecast");
        JSONObject data;
        try {
            data = new JSONObject(result);
            int code = data.getInt("code");
            DebugLog.info("WeatherTask", "result:" + result);
            // A non-zero code returns null at once, with no retry and errorCode left unchanged.
            if (code != 0) {
                return null;
            } else {
                data = data.getJSONObject("data");
                wcn = WeatherConditionNew.fromJSON(data);
                // 适配AQI预报
                data = new JSONObject(aqiResult);
                code = data.getInt("code");
                if (code == 0) {
                    JSONArray aqiForecasts = data.getJSONObject("data").getJSONArray("aqiforecast");
                    int len = aqiForecasts.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            AirQualityForcast aqiForecast = AirQualityForcast.fromJSON(aqiForecasts.getJSONObject(i));
                            wcn.aqiForecasts.add(aqiForecast);
                        }
                    }
                } else {
                    DebugLog.info("WeatherTask", "aqiResult:" + aqiResult);
                }
            }
        } catch (Exception e) {
            // Recovery clears the stored "token" preference and requests both modules once more.
            // If this second attempt also fails, it is logged and the token cleared again. wcn may
            // then still hold the weather parsed by the first attempt, and that value is returned.
            DebugLog.error("WeatherTask", "Exception: " + e.getMessage());
            WeatherGlobalUtils.putPrefString(context, "token", "");
            result = submitter.requestWeather(city);
            aqiResult = submitter.requestModule(city, "aqiforecast");
            DebugLog.info("WeatherTask", "result:" + result);
            try {
                //第二次拿不到就算了
                data = new JSONObject(result);
                int code = data.getInt("code");
                if (code != 0) {
                    DebugLog.info("WeatherTask", "result:" + result);
                    return null;
                } else {
                    data = data.getJSONObject("data");
                    wcn = WeatherConditionNew.fromJSON(data);
                    // 适配AQI预报
                    data = new JSONObject(aqiResult);
                    code = data.getInt("code");
                    if (code == 0) {
                        JSONArray aqiForecasts = data.getJSONObject("data").getJSONArray("aqiforecast");
                        int len = aqiForecasts.length();
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                AirQualityForcast aqiForecast = AirQualityForcast.fromJSON(aqiForecasts.getJSONObject(i));
                                wcn.aqiForecasts.add(aqiForecast);
                            }
                        }
                    } else {
                        DebugLog.info("WeatherTask", "aqiResult:" + aqiResult);
                    }
                }
            } catch (Exception e1) {
                DebugLog.error("WeatherTask", "Exception1: " + e1.getMessage());
                WeatherGlobalUtils.putPrefString(context, "token", "");
            }
        }
        // Null when a reply code was non-zero or parsing failed before any weather was built.
        return wcn;
    }

    /**
     * Lines are joined without separators, so line breaks inside the stream are dropped before
     * unescaping and JSON parsing.
     */
    private WeatherConditionNew parseWeatherStream(InputStream weatherInfoStream, City city) throws IOException, WeatherUpdateException, JSONException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(weatherInfoStream, "utf-8"));
            String tmpStr;
            StringBuilder sb = new StringBuilder();
            while ((tmpStr = br.readLine()) != null) {
                sb.append(tmpStr);
            }
            String json = WeatherGlobalUtils.unescapePropertyChars(sb.toString().toCharArray(), 0, sb.length(), new char[0]);
            DebugLog.debug("@@@@","receive data: " + json);

            DebugLog.debug("CRL", "天气结果 " + json);

            JSONObject jsonObj = new JSONObject(json);

            WeatherConditionNew wcn = WeatherConditionNew.fromJSON(jsonObj);
            return wcn;
        } finally {
            // Closing the reader also closes the given stream, even when reading or parsing
            // throws.
            if (null != br)
                br.close();
        }
    }

    /**
     * Any JSON syntax error surfaces as JSONException to the caller.
     */
    private WeatherConditionNew parseWeatherJson(String json)
            throws WeatherUpdateException, JSONException {
        JSONObject jsonObj = new JSONObject(json);

        WeatherConditionNew wcn = WeatherConditionNew.fromJSON(jsonObj);
        return wcn;
    }

    /**
     * Same read-and-unescape steps as parseWeatherStream, but returns the text instead of parsing
     * it.
     */
    private String readStreamToString(InputStream weatherInfoStream, City city) throws IOException, WeatherUpdateException, JSONException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(weatherInfoStream, "utf-8"));
            String tmpStr;
            StringBuilder sb = new StringBuilder();
            while ((tmpStr = br.readLine()) != null) {
                sb.append(tmpStr);
            }
            String json = WeatherGlobalUtils.unescapePropertyChars(sb.toString().toCharArray(), 0, sb.length(), new char[0]);
            DebugLog.debug("@@@@","receive data: " + json);
            return json;
        } finally {
            if (null != br)
                br.close();
        }
    }

    @Override
    public WeatherConditionNew doInBackground(Void... _void) {
        // A missing city or code returns null with errorCode still 0.
        if (city == null || city.getCode() == null) {
            DebugLog.debug("WeatherTask", "doInBackground mCity null");
            return null;
        }
        // The context field is set only here, so it stays null until the task runs.
        context = WeatherApp.getAppContext();
        if (!WeatherGlobalUtils.isNetworkConnected(context)) {
            DebugLog.debug("WeatherTask", "doInBackground isNetworkAvailable false");
            // Error 1 marks the no-network case for the callback.
            errorCode = 1;
            return null;
        }
        WeatherConditionNew wcn = null;

        try {
            wcn = loadWeatherConditions(context);
            if (wcn != null) {
                if (city != null) {
                    wcn.setCity(city);
                }

                // Realtime text is filled before the cache save and widget refresh so both get it;
                // the float forecast string is computed only after them.
                WeatherTextUtil.fillRealtimeWeather(wcn);
                WeatherCacheStore.save(context, wcn);
                WidgetRefresher.refresh(context, wcn);

                wcn.calculateFloatForecastString();
            } else {
                DebugLog.debug("WeatherTask", "doInBackground wcn = null");
            }
        } catch (WeatherUpdateException e) {
            DebugLog.error("WeatherTask", "doInBackground", e);
            e.printStackTrace();
            // The failure's own code replaces errorCode; wcn stays null.
            errorCode = e.getErrorCode();
        }

        if (wcn != null) {
            DebugLog.debug("WeatherTask", "doInBackground wcn != null");
            List<AlertMsg> msgs = wcn.getAlertMsgs();
            if (msgs.size() > 0) {
                AlertMsg toBeShow = null;
                // type 1 is always shown, type 3 only when it carries advice
                for (AlertMsg msg : msgs) {
                    if (msg.type == 1) {
                        toBeShow = msg;
                        break;
                    } else if (msg.type == 3) {
                        if (!TextUtils.isEmpty(msg.mAlertAdvice)) {
                            toBeShow = msg;
                            break;
                        }
                    }
                }
            }
        }
        return wcn;
    }

    @Override
    public void onPostExecute(WeatherConditionNew wcn) {
        if (wcn != null) {
            List<AlertMsg> msgs = wcn.getAlertMsgs();

            AlertMsg toBeShow = null;
            if (msgs.size() > 0) {
                // The first message in list order wins if it is type 1, or type 3 with non-empty
                // advice. For [type 3 without advice, type 3 with advice, type 1] the second
                // message is chosen.
                for (AlertMsg msg : msgs) {
                    if (msg.type == 1) {
                        toBeShow = msg;
                        break;
                    } else if (msg.type == 3) {
                        if (!TextUtils.isEmpty(msg.mAlertAdvice)) {
                            toBeShow = msg;
                            break;
                        }
                    }
                }
            }

            if (toBeShow != null) {
                // city is non-null here, because a non-null wcn is only returned after
                // doInBackground's city check passed.
                String cityCode = city.getCode();
                String cityName = city.getName();
                CityKinshipInfo kinshipInfo = WeatherInfoManager.getKinshipInfo(city.getCode());
                // The alert is sent only when the city has kinship info stored.
                if (kinshipInfo != null) {
                    Context context = WeatherApp.getAppContext();
                    WeatherNotifier.getInstance(context).refreshKinshipAlerts(context,
                            cityCode, cityName, toBeShow, kinshipInfo);
                }
            }
        }
        // With no callback nothing is reported, not even the toast.
        if (callback != null) {
            if (showResultToast) {
                if (wcn == null) {
                    AppUtils.showToast(WeatherApp.getAppContext(), R.string.clockweather_error_updateFailed);
                } else {
                    AppUtils.showToast(WeatherApp.getAppContext(), R.string.clockweather_weatherUpdated);
                }
            }

            // errorCode is 0 on success and also on failures that never set it, such as a non-zero
            // server code.
            callback.onWeatherUpdated(wcn, errorCode, city);
        }
    }

    public Context context;
    public WeatherCallback callback;
    public City city;
    /**
     * 0 by default, 1 when there is no network, otherwise the code from a WeatherUpdateException.
     */
    public int errorCode;
    public boolean showResultToast = false;
}
