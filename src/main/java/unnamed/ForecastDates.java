/*
 * Date helpers: they format Date values with fixed SimpleDateFormat patterns, count minutes and
 * day offsets, and build Chinese header text from FullCalendar holiday, festival, solar-term and
 * lunar data. Each call makes a new formatter, so no formatter is shared between threads. Patterns
 * without an explicit locale follow the device's default locale and time zone. The one static
 * field written here is the cached text kept by the synchronized getCachedDateText.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

public class ForecastDates {

	public static final long MILLIS_PER_MINUTE = 1000 * 60;

	public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;

	/**
	 * 86,400,000 ms. The chain is long from MILLIS_PER_MINUTE on, so products such as daysAhead *
	 * MILLIS_PER_DAY below cannot overflow int.
	 */
	public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

	public static final long MILLIS_PER_HALF_DAY = MILLIS_PER_HOUR * 12;
	public static final long MILLIS_PER_SIX_HOURS = MILLIS_PER_HOUR * 6;

	public static final long MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;

	public static final String DATE_PATTERN_MONTH_DAY = "M月d日  EEEE";

	public static Drawable[] dayDrawables;

	public static String cachedDisplayText;

	public static final long BASE_TIMESTAMP = 1471228928;

	/**
	 * Parses inputTime as yyyy-MM-dd HH:mm in the default time zone and returns whole minutes up
	 * to currentDate, truncated toward zero: 10:00 against 10:01:59 gives 1. Empty or unparseable
	 * input gives -1.
	 */
	public static int minutesSinceTime(String inputTime, Date currentDate) {
		if (TextUtils.isEmpty(inputTime)) {
			return -1;
		}

		// 输入时间的格式是 "yyyy-MM-dd HH:mm"
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date inputDate = inputFormat.parse(inputTime);
			long elapsedMillis = currentDate.getTime() - inputDate.getTime();
			return (int) (elapsedMillis / MILLIS_PER_MINUTE);
		} catch (ParseException ex) {
			return -1;
		}
	}

	/**
	 * The result is truncated toward zero and is negative when endTime precedes startTime. The int
	 * cast wraps only for gaps beyond roughly 4,000 years.
	 */
	public static int minutesBetween(Date startTime, Date endTime) {
		long deltaMillis = endTime.getTime() - startTime.getTime();
		return (int) (deltaMillis / MILLIS_PER_MINUTE);
	}

	public static String formatMonthDayTimeEnglish(Context context, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.ENGLISH);
		return formatter.format(date);
	}

	public static String formatDateChinese(Date date, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINESE);
		return formatter.format(date);
	}

	public static String formatMonthDayEnglish(Context context, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日", Locale.ENGLISH);
		return formatter.format(date);
	}

	/**
	 * Gives the same output as padTwoDigits: 7 gives 07, and 12 stays 12.
	 */
	public static String formatTwoDigits(int value) {
		if (value >= 10) {
			return value + "";
		} else {
			return "0" + value;
		}
	}

	public static String formatDateTime(Context context, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		return formatter.format(date);
	}

	public static String formatWithPattern(Context context, String pattern, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
		return formatter.format(date);
	}

	public static String formatTime(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		return formatter.format(date);
	}

	public static String getDayAfterTomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 2); // 将日期加2天，得到后天
		Date targetDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(targetDate);
	}

	/**
	 * 9 and 5 give 09:05. Values are not range-checked, so 25 and 70 print as 25:70.
	 */
	public static String formatHourMinute(int hour, int minute) {
		return padTwoDigits(hour) + ":" + padTwoDigits(minute);
	}

	public static String padTwoDigits(int value) {
		if (value < 10) {
			return "0" + value;
		}
		return String.valueOf(value);
	}

	/**
	 * Picks one highlight in this order: today's holiday name, then the nearest holiday 1 to 5
	 * days ahead (filled into R.string.to_the_holiday with its name and day count), then the
	 * festival, then the lunar festival. With a highlight, date, weekday and highlight are joined
	 * by two spaces. Otherwise it falls back to solar term, then lunar date, then empty text,
	 * joined by single spaces. Returns empty text when today's FullCalendar cannot be built.
	 */
	public static String buildDateHeader(Context appContext) {
		String headerText = "";
		FullCalendar calendarY;
		try {
			calendarY = new FullCalendar(appContext, true);
		} catch (FullCalendar.DateOutOfRangeException ex) {
			ex.printStackTrace();
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		String holidayInfo = calendarY.getHolidayName();
		if (holidayInfo == null) {
			// 查找未来几天内的节假日
			FullCalendar holiday;
			for (int daysAhead = 1; daysAhead < 6; daysAhead++) {
				// Offsets from the current instant, not from midnight: daysAhead 3 adds
				// 259,200,000 ms. A day whose FullCalendar throws is skipped. The first hit ends
				// the loop, so the nearest holiday wins.
				calendar.setTimeInMillis(System.currentTimeMillis() + daysAhead * MILLIS_PER_DAY);
				try {
					holiday = new FullCalendar(appContext, calendar, false);
					if (holiday.getHolidayName() != null) {
						holidayInfo = appContext.getString(R.string.to_the_holiday, holiday.getHolidayName(), String.valueOf(daysAhead));
					}
					if (holidayInfo != null) {
						break;
					}
				} catch (FullCalendar.DateOutOfRangeException ex) {
					ex.printStackTrace();
				}
			}
		}

		if (holidayInfo == null) {
			holidayInfo = calendarY.getFestival();
		}
		if (holidayInfo == null) {
			holidayInfo = calendarY.getLunarFestival();
		}
		if (holidayInfo != null) {
			headerText = formatDateChinese(calendarY.getDate(), "M月d日") + "  " + calendarY.getWeekday() + "  " + holidayInfo;
		} else {
			String lunarDate = calendarY.getSolarTerm();
			if (lunarDate == null) {
				lunarDate = calendarY.getLunarDate();
			}

			if (lunarDate == null) {
				lunarDate = "";
			}

			String headerFull = formatDateChinese(calendarY.getDate(), "M月d日") + " " + calendarY.getWeekday() + " " + lunarDate;
			// 窄屏不显示星期
			int screenWidth = WeatherApp.getStoredContext().getResources().getDisplayMetrics().widthPixels;
			// The width comes through WeatherApp.getStoredContext(), not appContext. Exactly 480
			// px still counts as narrow.
			if (screenWidth <= 480) {
				headerFull = formatDateChinese(calendarY.getDate(), "M月d日") + " " + lunarDate;
			}
			headerText = headerFull;
		}

		return headerText;
	}

	/**
	 * Returns M月d日 alone when FullCalendar has no lunar date. Otherwise it appends, after two
	 * spaces, R.string.lunar_day_str filled with the lunar date plus the festival, or failing that
	 * the lunar festival. Returns empty text when FullCalendar cannot be built.
	 */
	public static String buildLunarDateText(Context appContext) {
		FullCalendar fullCalendar;
		try {
			fullCalendar = new FullCalendar(appContext, true);
		} catch (FullCalendar.DateOutOfRangeException ex) {
			ex.printStackTrace();
			return "";
		}
		String datePart = formatDateChinese(fullCalendar.getDate(), "M月d日");
		String lunarPart = fullCalendar.getLunarDate();
		if (lunarPart == null) {
			return datePart;
		}
		String holidayPart = fullCalendar.getFestival();
		if (holidayPart == null) {
			holidayPart = fullCalendar.getLunarFestival();
		}
		String lunarText;
		if (holidayPart != null) {
			lunarText = lunarPart + "  " + holidayPart;
		} else {
			lunarText = lunarPart;
		}
		String suffix = appContext.getString(R.string.lunar_day_str, lunarText);
		return datePart + "  " + suffix;
	}

	/**
	 * Rebuilds only when nothing is cached or forceRefresh is true, so yesterday's text stays
	 * until a caller forces a refresh. The method is synchronized on the class so concurrent
	 * callers build and store one value at a time.
	 */
	public static synchronized String getCachedDateText(Context context, boolean forceRefresh) {
		if (cachedDisplayText == null || forceRefresh) {
			String currentText = buildLunarDateText(context);
			cachedDisplayText = currentText;
			return currentText;
		}
		return cachedDisplayText;
	}

	/**
	 * Returns the coming Friday as yyyy-MM-dd, counted from the weekday name FullCalendar reports:
	 * Monday gives +4, Sunday +5, and Friday itself +7, the following Friday. Returns null when
	 * FullCalendar cannot be built.
	 */
	public static String getNextWeekdayDate() {
		FullCalendar calendarY;
		try {
			calendarY = new FullCalendar(WeatherApp.getStoredContext(), true);
		} catch (FullCalendar.DateOutOfRangeException ex) {
			return null;
		}

		// 距离下一个周五的天数
		int daysOffset = 0;
		String weekday = calendarY.getWeekday();
		switch (weekday) {
		case "周一":
			daysOffset = 4;
			break;
		case "周二":
			daysOffset = 3;
			break;
		case "周三":
			daysOffset = 2;
			break;
		case "周四":
			daysOffset = 1;
			break;
		case "周五":
			daysOffset = 7;
			break;
		case "周六":
			daysOffset = 6;
			break;
		case "周日":
			daysOffset = 5;
			break;
		}

		// A weekday name matching no case leaves the offset at 0, which yields today's date.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, daysOffset);
		return formatDateChinese(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * Parses yyyy-MM-dd, adds daysToAdd to field 5 (Calendar.DATE) and lets the lenient calendar
	 * normalize the result: 2024-01-30 plus 3 becomes day 33, printed as 2024-02-02. After a parse
	 * failure, resultDate is still null when it reaches the final format call.
	 */
	public static String addDaysToDate(String originDate, int daysToAdd) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date parsedDate = null;
		Date resultDate = null;
		try {
			parsedDate = formatter.parse(originDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parsedDate);
			calendar.set(5, calendar.get(5) + daysToAdd);
			String adjustedDate = formatter.format(calendar.getTime());
			resultDate = formatter.parse(adjustedDate);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return formatter.format(resultDate);
	}

	/**
	 * Gives the same result as addDaysToDate, except that a NullPointerException raised inside
	 * becomes a null return.
	 */
	public static String addDaysSafe(String originDate, int daysToAdd) {
		try {
			return addDaysToDate(originDate, daysToAdd);
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public static String getTodayShortDate() {
		Date today = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(today);
		Date normalizedDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
		return formatter.format(normalizedDate);
	}

	/**
	 * Splits today's yyyy-MM-dd into numbers ("03" parses as 3) and asks the LunarCalendarProvider
	 * factory for that day's object. It then builds 农历 + getAndroidId() + 月 + getOsVersion() from
	 * that object, or returns null when the factory gives null.
	 */
	public static String getLunarDate(Context context) {
		ItemFactory itemFactoryCompat = LunarCalendarProvider.getFactory(context.getApplicationContext());
		String todayDate = getTodayDate();
		String[] dateParts = todayDate.split("-");
		int year = Integer.parseInt(dateParts[0]);
		int month = Integer.parseInt(dateParts[1]);
		int day = Integer.parseInt(dateParts[2]);
		DeviceInfo2 lunarDay = itemFactoryCompat.create(year, month, day);
		if (lunarDay == null) {
			return null;
		}
		return "农历" + lunarDay.getAndroidId() + "月" + lunarDay.getOsVersion();
	}

	public static String getTodayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 0); // 将日期加0天，得到今天
		Date resultDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(resultDate);
	}

	public static String getTomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1); // 将日期加1天，得到明天
		Date resultDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(resultDate);
	}
	
	/**
	 * Builds yesterday by hand in getTodayDate's yyyy-MM-dd format. Calendar.MONTH is zero-based,
	 * hence the +1. add(-1) crosses month and year starts, so March 1 gives the last day of
	 * February.
	 */
	public static String getYesterdayDate(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1); 
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("-");
		sb.append(formatTwoDigits(month));
		sb.append("-");
		sb.append(formatTwoDigits(day));
		return sb.toString();
	}

	/**
	 * Compares the two epoch-millisecond values by their yy-MM-dd text in the default time zone.
	 * So 23:59 and 00:01 of the next day count as different days, though only two minutes apart.
	 */
	public static boolean isSameDay(long timeStamp1, long timeStamp2) {
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		Date date1 = new Date(timeStamp1);
		Date date2 = new Date(timeStamp2);
		String dateText1 = formatter.format(date1);
		String dateText2 = formatter.format(date2);
		if (dateText1.equals(dateText2)) {
			return true;
		}
		return false;
	}

	/**
	 * On failure it logs and returns the current time instead of null, so callers cannot tell a
	 * bad string from now.
	 */
	public static Date parseDate(String pattern, String dateText) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
		Date parsedDate = null;

		try {
			parsedDate = formatter.parse(dateText);
		} catch (ParseException ex) {
			ex.printStackTrace();
			parsedDate = new Date();
		}
		return parsedDate;
	}

	/**
	 * True only when FullCalendar names today 周五. Also false when FullCalendar cannot be built.
	 */
	public static boolean isFriday() {

		try {
			FullCalendar calendarY = new FullCalendar(WeatherApp.getStoredContext(), true);
			String weekDay = calendarY.getWeekday();
			if (weekDay.equals("周五")) {
				return true;
			}
		} catch (FullCalendar.DateOutOfRangeException ex) {
		}

		return false;
	}

}
