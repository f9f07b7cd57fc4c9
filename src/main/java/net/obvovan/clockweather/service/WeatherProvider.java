/*
 * Serves read-only queries over a local SQLite database of cities and, per city, current weather,
 * daily and hourly forecasts, life info, alerts and air-quality forecasts. The static URI_MATCHER
 * turns a request URI into one of the integer codes. query uses that code to pick the table, a
 * default column list, a default sort order and a row filter built from the numeric path segment.
 * Rows are read through the database helper that onCreate creates, so onCreate must have run
 * before any query. Insert, update and delete change nothing and report zero rows or null, and
 * getType returns null.
 */
package net.obvovan.clockweather.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.KinshipManager;
import unnamed.DebugLog;

public class WeatherProvider extends ContentProvider {

	/**
	 * Created in onCreate from the application context; query asks it for a readable database on
	 * every call.
	 */
	public KinshipManager.DatabaseHelper databaseHelper;
	
	/**
	 * Codes returned by URI_MATCHER.match; query switches on them to choose the table and filter,
	 * so each value must stay distinct.
	 */
	public static final int CITY_URI = 1000;
	public static final int CITY_ID_URI = 1001;
	public static final int WEATHER_URI = 1002;
	public static final int FORECAST_URI = 1003;
	public static final int HOURLY_FORECAST_URI = 1004;
	public static final int LIFE_INFO_URI = 1005;
	public static final int ALERT_URI = 1006;
	public static final int AQI_FORECAST_URI = 1007;
	
	public static final String[] ID_PROJECTION = new String[] {
		"_id",
	};

	/**
	 * Columns returned for city URIs when the caller passes a null projection; the other
	 * projections below play the same role for their own tables.
	 */
	public static final String[] CITY_PROJECTION = new String[] {
		"_id",
		"city_code",
		"district_name",
		"city_name",
		"is_locate",
		"is_default",
		"city_order",
	};

	public static final String[] WEATHER_PROJECTION = new String[] {
		"_id",
		"update_time",
		"pub_time",
		"realtime_weather_pub_time",
        "realtime_weather_code",
        "realtime_temp",
        "realtime_wind_direct",
        "realtime_wind_power",
        "realtime_wind_speed",
        "realtime_humidity",
        "realtime_feellike_temp",
        "realtime_presure",
        "mslp",
        "aqi_level",
        "aqi_value",
        "advice",
		 "aqi_so2",
		 "aqi_o3",
		 "aqi_co",
		 "aqi_no2",
		 "aqi_pm25",
		 "aqi_pm10",
		 "aqi_parent",
	};

	public static final String[] FORECAST_PROJECTION = new String[] {
		"_id",
        "forecast_date",
        "forecast_day_weather_code",
        "forecast_day_temp",
        "forecast_day_wind_direct",
        "forecast_day_wind_power",
        "forecast_night_weather_code",
        "forecast_night_temp",
        "forecast_night_wind_direct",
        "forecast_night_wind_power",
        "forecast_sunrise",
        "forecast_sunset",
	};

	public static final String[] AQI_PROJECTION = new String[] {
		"_id",
		"aqi_level",
		"aqi_value",
		"aqi_data",
		"update_time",
	};

	public static final String[] HOURLY_PROJECTION = new String[] {
		"_id",
		"hourly_weather_code",
		"hourly_temp",
		"hourly_hour",
		"hourly_order",
	};

	public static final String[] LIFE_PROJECTION = new String[] {
		"_id",
		"life_type",
		"life_sum",
		"life_detail",
		"life_code",
	};

	public static final String[] ALERT_PROJECTION = new String[] {
		"_id",
		"alert_pub_time",
		"type",
		"alert_type",
		"alert_type_name",
		"alert_level",
		"alert_level_name",
		"alert_content",
		"alert_title",
		"alert_advice",
	};

	public static final String[] CONTACT_PROJECTION = new String[] {
		"_id",
		"city_code",
		"contact_id",
		"contact_number",
		"user_id",
	};

	public static final UriMatcher URI_MATCHER;
	
	static {
		// With NO_MATCH as the root code, any URI not registered below matches as -1, and query
		// rejects it with IllegalArgumentException.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.brother.clockweather", "city", CITY_URI);
		// The # wildcard matches digits only, so city/5 maps to CITY_ID_URI while city/abc matches
		// nothing and is rejected by query.
		URI_MATCHER.addURI("com.brother.clockweather", "city/#", CITY_ID_URI);
		// Each per-city path ends in a numeric id, e.g. weather/12, whose second path segment
		// query uses as the city_id filter.
		URI_MATCHER.addURI("com.brother.clockweather", "weather/#", WEATHER_URI);
		URI_MATCHER.addURI("com.brother.clockweather", "forecast/#", FORECAST_URI);
		URI_MATCHER.addURI("com.brother.clockweather", "hourly_forecast/#", HOURLY_FORECAST_URI);
		URI_MATCHER.addURI("com.brother.clockweather", "life_info/#", LIFE_INFO_URI);
		URI_MATCHER.addURI("com.brother.clockweather", "alert/#", ALERT_URI);
		URI_MATCHER.addURI("com.brother.clockweather", "aqi_forecast/#", AQI_FORECAST_URI);
	}
	
	/**
	 * Always reports zero deleted rows, whatever the URI or selection.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		DebugLog.debug("@@@@", "------------------------------- provider on create");
		databaseHelper = new KinshipManager.DatabaseHelper(getContext().getApplicationContext());
		// Returning true tells the system the provider loaded; the database itself is first opened
		// when query calls getReadableDatabase.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case CITY_URI:
			qb.setTables("city");
			if (projection == null) {
				projection = CITY_PROJECTION;
			}
			// The default order applies only when the caller gives a null or empty sort, so a
			// caller-supplied order always wins.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "city_order";
			}
			break;
		// A single-city lookup by _id sets no default sort order.
		case CITY_ID_URI:
			qb.setTables("city");
			if (projection == null) {
				projection = CITY_PROJECTION;
			}
			// appendWhere concatenates its pieces, so city/5 yields the clause _id=5, which
			// SQLiteQueryBuilder combines with any caller selection using AND.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		case WEATHER_URI:
			qb.setTables("weather");
			if (projection == null) {
				projection = WEATHER_PROJECTION;
			}
			// Per-city tables are filtered on city_id rather than _id; weather/12 yields
			// city_id=12.
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		case FORECAST_URI:
			qb.setTables("forecast");
			if (projection == null) {
				projection = FORECAST_PROJECTION;
			}
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "forecast_date";
			}
			break;
		case HOURLY_FORECAST_URI:
			qb.setTables("hourly_forecast");
			if (projection == null) {
				projection = HOURLY_PROJECTION;
			}
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "hourly_order";
			}
			break;
		case LIFE_INFO_URI:
			qb.setTables("life_info");
			if (projection == null) {
				projection = LIFE_PROJECTION;
			}
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "life_type";
			}
			break;
		case ALERT_URI:
			qb.setTables("alert");
			if (projection == null) {
				projection = ALERT_PROJECTION;
			}
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				// Alerts sort first by level and then, within a level, by publish time.
				sortOrder = "alert_level,alert_pub_time";
			}
			break;
		case AQI_FORECAST_URI:
			qb.setTables("aqi_forecast");
			if (projection == null) {
				projection = AQI_PROJECTION;
			}
			qb.appendWhere("city_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "aqi_data";
			}
			break;
		// Reached for any URI not registered in URI_MATCHER.
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// No grouping or having clause is used; projection and sortOrder hold either the caller's
		// values or the defaults chosen above.
		Cursor ret = qb.query(databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

		// A null cursor is only logged and is still returned to the caller.
		if (ret == null) {
			DebugLog.error("AlarmProvider", "Alarms.query: failed");
		}

		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
