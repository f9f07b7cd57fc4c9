/*
 * Reads the clock once, at construction, so every getter reports fields of that same instant; a
 * fresh reading needs a new object.
 */
package unnamed;

import java.util.Calendar;

/** The clock read once: month 1-12, day of week 1 (Monday) to 7 (Sunday). */
public class DateTimeSnapshot {
    public final Calendar calendar = Calendar.getInstance();

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH counts from 0, so January becomes 1.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        // Calendar counts Sunday as 1 and Saturday as 7; subtracting one gives Monday 1 but Sunday
        // 0, which is turned into 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public int getAmPm() {
        return calendar.get(Calendar.AM_PM);
    }

    @Override
    public String toString() {
        return getYear() + "-" + getMonth() + "-" + getDay() + " " + getHour() + ":" + getMinute() + ":" + getSecond();
    }
}
