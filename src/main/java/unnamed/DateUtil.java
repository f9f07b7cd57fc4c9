/*
 * Date and time helpers: truncating a Date to midnight, shifting by whole days, counting calendar
 * days between two dates, turning hours or minutes into localized strings, formatting clock times
 * that follow the device's 12/24-hour setting, and parsing strings by pattern. The three
 * SimpleDateFormat fields are static, so every caller shares the same instances.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.brother.android.weather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
    /**
     * Shared instances built with the default locale; formatDateTime, currentCompactTime and
     * formatRelativeTime use them.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat COMPACT_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat SHORT_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    public static final String TIME_FORMAT_24 = "kk:mm";
    public static final String TIME_FORMAT_12 = "h:mm aa";
    public static long toMillis(Date date)
    {
        return date.getTime();
    }

    /**
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the result is
     * the same day at midnight in the default time zone; daysBetween depends on this.
     */
    public static Date startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        return cal.getTime();
    }

    /**
     * One hour or more uses the hour-and-minute string, anything less the minute string: 1.75
     * gives 1 and 45, and 0.5 gives 30 minutes. Fractions are truncated, not rounded.
     */
    public static String formatHours(Context context, double hours) {
        int hs = (int)hours;
        if (hs >= 1) {
            int m = (int)((hours - hs) * 60.0D);
            return context.getString(R.string.time_hour, new Object[] { Integer.valueOf(hs), Integer.valueOf(m) });
        }
        int min = (int)(hours * 60.0D);
        return context.getString(R.string.time_minute, new Object[] { Integer.valueOf(min) });
    }

    public static String formatMinutes(Context context, int totalMinutes)
    {
        // Whole hours and the minutes left over: 90 minutes is shown as 1 h 30 min.
        int hs = totalMinutes / 60;
        if (hs >= 1) {
            return context.getString(R.string.time_hour, new Object[] { Integer.valueOf(hs), Integer.valueOf(totalMinutes % 60) });
        }
        return context.getString(R.string.time_minute, new Object[] { Integer.valueOf(totalMinutes) });
    }

    public static String formatClockTime(Context context, Calendar cal) {
        // A null calendar yields an empty string whichever pattern is picked.
        String format = is24HourFormat(context) ? "kk:mm" : "h:mm aa";
        return cal == null ? "" : (String)DateFormat.format(format, cal);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static String formatDateTime(Context context, long millis) {
        // Date part from DATE_FORMAT, then the time as DateUtils renders it with flag 1
        // (FORMAT_SHOW_TIME), joined by a space.
        return DATE_FORMAT.format(new Date(millis)) + " " + DateUtils.formatDateTime(context, millis, 1);
    }

    public static Date todayPlusDays(int days) {
        return addDays(null, days);
    }

    /**
     * A null date means now. The time is cleared before Calendar.DATE (field 5) moves, so the
     * result is always midnight of the target day; negative days go back.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }

        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);

        cal.add(5, days);
        return cal.getTime();
    }

    public static int daysBetween(Date first, Date second)
    {
        // A missing date on either side counts as zero days apart.
        if ((first == null) || (second == null)) {
            return 0;
        }
        first = startOfDay(first);
        second = startOfDay(second);
        // Rounding absorbs 23- or 25-hour days across daylight-saving changes, since 23 h gives
        // 0.958 and rounds to 1. The sign follows first minus second: 5 March 23:00 against 3
        // March 01:00 gives 2.
        long dMillis = first.getTime() - second.getTime();
        return (int)Math.round(dMillis / 86400000.0D);
    }

    public static String formatDate(Date date, String format)
    {
        return (String)DateFormat.format(format, date);
    }

    /**
     * Keeps the current time of day while shifting, but only yyyy-MM-dd is printed.
     */
    public static String dateStringOffset(int days) {
        Date currentDate = new Date();
        Calendar dateCalendar = new GregorianCalendar(); //取当前时间 
        dateCalendar.setTime(currentDate);
        dateCalendar.add(Calendar.DATE, days);
        Date offSetDate = dateCalendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(offSetDate);
    }

    public static String currentCompactTime() {
        return COMPACT_FORMAT.format(new Date());
    }

    public static String formatTime(Context context, long time)
    {
        // Always the 24-hour kk:mm pattern, whatever the device setting is.
        return (String)DateFormat.format("kk:mm", time);
    }

    public static String formatRelativeTime(Context context, long time) {
        long now = System.currentTimeMillis();
        // Whole minutes elapsed, truncated, so 90 seconds ago gives 1. Only 0 to 59 gets the
        // minutes-ago text; future times and anything an hour or older use MM-dd HH:mm.
        int minute = (int)((now - time) / 60000L);
        if ((minute >= 0) && (minute < 60)) {
            return context.getString(R.string.time_minute_ago, new Object[] { Integer.valueOf(minute) });
        }

        return SHORT_FORMAT.format(new Date(time));
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * A new SimpleDateFormat per call with the default locale; bad input surfaces as
     * ParseException.
     */
    public static Date parseDate(String source, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.parse(source);
    }

    /**
     * Returns 0 when parsing fails or yields null, otherwise epoch milliseconds.
     */
    public static long parseMillis(String source, String pattern) {
        try {
            Date date = parseDate(source, pattern);
            return date == null ? 0 : toMillis(date);
        } catch (ParseException e) {
        }
        return 0;
    }

}
