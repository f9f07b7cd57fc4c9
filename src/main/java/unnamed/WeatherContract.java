package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Names of the weather data: the provider's URIs and the rows of weather.db for one city. */
public final class WeatherContract {

    public static final String AUTHORITY = "com.brother.clockweather";

    public static final class Cities {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/city");
    }

    /** The rows of one city's weather: weather table row and the rows of the child tables. */
    public static class WeatherValues {
        public ContentValues weather = new ContentValues();
        public List<ContentValues> forecasts = new ArrayList<ContentValues>();
        public List<ContentValues> hourlyForecasts = new ArrayList<ContentValues>();
        public List<ContentValues> lifeInfo = new ArrayList<ContentValues>();
        public List<ContentValues> alerts = new ArrayList<ContentValues>();
        public List<ContentValues> aqiForecasts = new ArrayList<ContentValues>();
    }
}
