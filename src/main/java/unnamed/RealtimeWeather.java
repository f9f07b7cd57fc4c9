/*
 * Holds one city's current weather, read from and written back to a fixed JSON shape. parse builds
 * an instance, and merge overlays only the fields another instance actually has. normalize fills a
 * missing update time, and toJSON writes the same layout that parse reads, so a cached copy can be
 * parsed again.
 */
package unnamed;

import com.base.weather.data.entity.City;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.obvovan.launcher.widget.clockweather.WeatherUpdateException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current weather of the old model, cached per city as
 * {area, condition:{date, time, weather:{temperature, img, humidity}, wind:{direct, power}}, updateTime}.
 */
public class RealtimeWeather {

    public JSONArray areaJsonArray;
    public City city;
    public String dateText;
    public String timeText;
    public Date time;
    /**
     * parse never sets this field. It arrives only through merge or direct assignment, and
     * normalize falls back to it.
     */
    public Date clientUpdateTime;
    public Date updateTime;
    public String temperature;
    /**
     * -1 marks "no image". merge ignores -1, and parse uses it when img is absent.
     */
    public int imageId = -1;
    public String humidity;
    public String windDirection;
    public String windPower;

    /**
     * The date and time texts are joined with a space and read as "yyyy-MM-dd HH:mm" under the US
     * locale. Any failure, including null parts, yields null instead of an exception.
     */
    public static Date parseTime(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date + " " + time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * area and condition are required, since getJSONArray and getJSONObject throw when they are
     * missing. Every other field is optional. Any failure, including one inside City.parseJson, is
     * rethrown as a WeatherUpdateException.
     */
    public static RealtimeWeather parse(String json) throws WeatherUpdateException {
        try {
            JSONObject o = new JSONObject(json);
            RealtimeWeather r = new RealtimeWeather();
            r.areaJsonArray = o.getJSONArray("area");
            r.city = City.parseJson(r.areaJsonArray);
            JSONObject c = o.getJSONObject("condition");
            r.dateText = c.optString("date");
            r.timeText = c.optString("time");
            r.time = parseTime(r.dateText, r.timeText);
            JSONObject w = c.optJSONObject("weather");
            if (w != null) {
                // The null default keeps a missing field distinguishable, so merge can tell that
                // nothing was sent.
                r.temperature = w.optString("temperature", null);
                r.imageId = w.optInt("img", -1);
                r.humidity = w.optString("humidity", null);
            }
            JSONObject wind = c.optJSONObject("wind");
            if (wind != null) {
                r.windDirection = wind.optString("direct", null);
                r.windPower = wind.optString("power", null);
            }
            // A missing, zero or negative updateTime leaves the date null.
            long t = o.optLong("updateTime", -1);
            r.updateTime = t > 0 ? new Date(t) : null;
            return r;
        } catch (Exception e) {
            throw new WeatherUpdateException(7);
        }
    }

    /** Takes the newer values that the other one has. */
    public void merge(RealtimeWeather o) {
        // The date and time texts are copied only together with the parsed time, so all three stay
        // consistent.
        if (o.time != null) {
            time = o.time;
            dateText = o.dateText;
            timeText = o.timeText;
        }
        if (o.temperature != null) {
            temperature = o.temperature;
        }
        if (o.imageId != -1) {
            imageId = o.imageId;
        }
        if (o.humidity != null) {
            humidity = o.humidity;
        }
        // Wind power follows the direction even when it is null, so a new direction never keeps an
        // old power.
        if (o.windDirection != null) {
            windDirection = o.windDirection;
            windPower = o.windPower;
        }
        if (o.clientUpdateTime != null) {
            clientUpdateTime = o.clientUpdateTime;
        }
        if (o.updateTime != null) {
            updateTime = o.updateTime;
        }
    }

    /** Dates the data when it has no update time of its own. */
    public void normalize() {
        // Fallback order: existing updateTime, then clientUpdateTime, then the observation time.
        // The field may still end up null.
        if (updateTime == null) {
            updateTime = clientUpdateTime != null ? clientUpdateTime : time;
        }
    }

    public boolean isToday() {
        // Without an observation time this is false. Otherwise it is true when
        // WeatherGlobalUtils.daysBetween gives 0 between now and that time.
        return time != null && WeatherGlobalUtils.daysBetween(new Date(), time) == 0;
    }

    public JSONObject toJSON() throws Exception {
        // org.json drops a key whose value is null, so absent strings stay absent and parse reads
        // them back as null. imageId -1 is written and read back as -1.
        JSONObject weather = new JSONObject().put("temperature", temperature).put("img", imageId).put("humidity", humidity);
        JSONObject wind = new JSONObject().put("direct", windDirection).put("power", windPower);
        JSONObject condition = new JSONObject().put("date", dateText).put("time", timeText).put("weather", weather).put("wind", wind);
        JSONObject o = new JSONObject().put("area", areaJsonArray).put("condition", condition);
        // clientUpdateTime and city are not written; city is rebuilt from area when the JSON is
        // parsed.
        if (updateTime != null) {
            o.put("updateTime", updateTime.getTime());
        }
        return o;
    }
}
