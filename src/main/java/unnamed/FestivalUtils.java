/*
 * Keeps a festival record as JSON in private shared preferences and hands it out only while the
 * current time lies between its start and end dates. loadFestival reads the stored JSON with Gson
 * into the static cachedFestival. It then asks isOutOfRange, which parses both dates through
 * parseMillis and parseDate, whether to return the record or null, and clearCache drops the static
 * copy. parseFestivalList separately turns a JSON table of column names plus row arrays into one
 * keyed object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FestivalUtils {
	public static final String PREFS_NAME = "festival_data";
	public static final String KEY_FESTIVAL = "key_festival";
	public static final int STATUS_NONE = 0;
	public static final int STATUS_LOADED = 1;
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_EXPIRED = 3;
	public static FestivalInfo cachedFestival;

	/**
	 * Pairs each name in list.attribute with the value at the same position in a data row. Nested
	 * arrays become arrays of strings, and every other value becomes its toString. For attribute
	 * ["name","days"] and data [["A",[1,2]]] the result is {"name":"A","days":["1","2"]}. A
	 * missing list, data or attribute yields an empty object.
	 */
	public static JSONObject parseFestivalList(JSONObject jsonObject) {
		JSONObject jsonObject2 = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject list = jsonObject.optJSONObject("list");
			if (list == null) {
				return jsonObject2;
			}

			JSONArray data = list.optJSONArray("data");
			if (data == null) {
				return jsonObject2;
			}

			JSONArray attributes = list.optJSONArray("attribute");
			if (attributes == null) {
				return jsonObject2;
			}

			for (int i = 0; i < data.length(); ++i) {
				JSONObject jsonObject3 = new JSONObject();
				JSONArray jsonArray = data.getJSONArray(i);
				for (int j = 0; j < attributes.length(); ++j) {
					// A row shorter than the attribute list throws from get. The catch below
					// absorbs it, so a short first row gives an empty result.
					if (jsonArray.get(j) instanceof JSONArray) {
						JSONArray jsonArray2 = jsonArray.getJSONArray(j);
						JSONArray jsonArray3 = new JSONArray();
						for (int k = 0; k < jsonArray2.length(); ++k) {
							jsonArray3.put(jsonArray2.get(k).toString());
						}
						jsonObject3.putOpt(attributes.get(j).toString(), jsonArray3);
					} else {
						jsonObject3.putOpt(attributes.get(j).toString(), jsonArray.get(j).toString());
					}
				}
				array.put(jsonObject3);
				// Each pass re-reads index 0, so the returned object is always built from the
				// first row; later rows are converted but not returned.
				jsonObject2 = array.getJSONObject(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject2;
	}

	/**
	 * Returns null for a null or empty string instead of throwing. Parsing uses the default locale
	 * and time zone, so "yyyy-MM-dd" values land on local midnight.
	 */
	public static Date parseDate(String dateString, String pattern) throws ParseException {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}

		return new SimpleDateFormat(pattern).parse(dateString);
	}

	public static long toMillis(Date date) {
		return date.getTime();
	}

	/**
	 * Maps an empty date string to 0, which isOutOfRange then treats as the epoch.
	 */
	public static long parseMillis(String dateString, String pattern) throws ParseException {
		Date date = parseDate(dateString, pattern);
		if (date == null) {
			return 0L;
		} else {
			return toMillis(date);
		}
	}

	public static FestivalInfo loadFestival(Context context) {
		if (cachedFestival == null) {
			cachedFestival = new FestivalInfo();
		}
		// The literal names equal PREFS_NAME and KEY_FESTIVAL. A missing key gives the empty
		// default and a null return.
		String json = context.getSharedPreferences("festival_data", Context.MODE_PRIVATE).getString("key_festival", "");
		if (!TextUtils.isEmpty(json)) {
			// cachedFestival is replaced by the parsed record even when the date check below
			// rejects it, so callers get null while the static field still holds that record.
			cachedFestival = new Gson().fromJson(json, FestivalInfo.class);
			if (isOutOfRange(cachedFestival)) {
				return null;
			}

			return cachedFestival;
		}
		return null;
	}

	/**
	 * Any parse failure or null field counts as out of range. The end date parses to 00:00 of that
	 * day, so the range runs until 00:00 of the following day. An empty start removes the lower
	 * bound; an empty end makes every time outside.
	 */
	public static boolean isOutOfRange(FestivalInfo festival) {
		boolean outOfRange = true;
		try {
			long startMillis = FestivalUtils.parseMillis(festival.getStartTime(), "yyyy-MM-dd");
			long endMillis = FestivalUtils.parseMillis(festival.getEndDate(), "yyyy-MM-dd");
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTimeInMillis(endMillis);
			endCalendar.add(Calendar.DAY_OF_MONTH, 1);
			long currentMillis = System.currentTimeMillis();
			if (currentMillis >= startMillis && currentMillis < endCalendar.getTimeInMillis()) {
				outOfRange = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outOfRange;
	}

	/**
	 * True when either string is a substring of the other, so an empty string matches anything; a
	 * null argument throws NullPointerException.
	 */
	public static boolean containsEither(String s, String s2) {
		return s.contains(s2) || s2.contains(s);
	}

	public static void clearCache() {
		if (cachedFestival != null) {
			cachedFestival = null;
		}
	}

	public static String emptyText() {
		return "";
	}
}
