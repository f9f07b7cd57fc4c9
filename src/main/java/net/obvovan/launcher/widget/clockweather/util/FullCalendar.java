/*
 * Captures one day as a Solar and Lunar pair from the lunar library. The constructor copies the
 * Calendar, checks the year range and derives both objects. Every getter then reads that fixed
 * snapshot: weekday names come from a local table, and festivals, solar terms, lunar dates and
 * holidays come from the library.
 */
package net.obvovan.launcher.widget.clockweather.util;

import android.content.Context;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.HolidayUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Solar and lunar facts of one day (today unless a Calendar is given), from the lunar library. */
public class FullCalendar {
    public static class DateOutOfRangeException extends Exception {
        public DateOutOfRangeException(String message) {
            super(message);
        }
    }

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private final Calendar calendar;
    private final Solar solar;
    private final Lunar lunar;

    public FullCalendar(Context context, boolean... flags) throws DateOutOfRangeException {
        this(context, Calendar.getInstance(), flags);
    }

    public FullCalendar(Context context, Calendar cal, boolean... flags) throws DateOutOfRangeException {
        // Cloning means later changes to the caller's Calendar cannot move this day.
        calendar = (Calendar) cal.clone();
        int year = calendar.get(Calendar.YEAR);
        // Only the years 1901 to 2099 are accepted; any other year throws the checked
        // DateOutOfRangeException before the library is called.
        if (year < 1901 || year > 2099) {
            throw new DateOutOfRangeException("year " + year);
        }
        // Calendar months count from 0 and the library's from 1: March is MONTH 2 and is passed as
        // 3.
        solar = Solar.fromYmd(year, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        lunar = solar.getLunar();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public Date getTime() {
        return calendar.getTime();
    }

    public String getWeekday() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKDAYS
        // starting at Sunday.
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Weekday of the day that lies the given number of days after this one. */
    public String getWeekDayText(int daysAfter) {
        // In Java, daysAfter % 7 can be negative, and adding 7 before the last modulo keeps the
        // index in 0..6. On a Sunday with -1: (0 - 1 + 7) % 7 = 6, Saturday. With 10: (0 + 3 + 7)
        // % 7 = 3, Wednesday.
        return WEEKDAYS[(calendar.get(Calendar.DAY_OF_WEEK) - 1 + daysAfter % 7 + 7) % 7];
    }

    public String getFestival() {
        return first(solar.getFestivals());
    }

    public String getLunarFestival() {
        return first(lunar.getFestivals());
    }

    public String getSolarTerm() {
        String jieQi = lunar.getJieQi();
        // An empty solar-term string becomes null, so callers only need to test for null.
        return jieQi == null || jieQi.length() == 0 ? null : jieQi;
    }

    public String getLunarDate() {
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /** Name of the public holiday (a day off) on this day, or null. */
    public String getHolidayName() {
        Holiday h = HolidayUtil.getHoliday(solar.getYear(), solar.getMonth(), solar.getDay());
        // Days the library marks as work days give null, the same as ordinary days.
        return h == null || h.isWork() ? null : h.getName();
    }

    /**
     * When a day has several festivals only the first is returned; a null or empty list gives
     * null.
     */
    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
