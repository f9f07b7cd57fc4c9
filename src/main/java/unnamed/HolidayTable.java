package unnamed;

import android.content.Context;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.util.HolidayUtil;

import java.util.ArrayList;
import java.util.Calendar;

/** Days off of a year from the lunar library's holiday table: 31 slots a month, 1 = day off. */
public class HolidayTable {
    private int[] days = new int[12 * 31];
    private ArrayList<Integer> years = new ArrayList<Integer>();

    public HolidayTable(Context context) {
    }

    /**
     * Lists the years the library's table has days for. The library looks days up by a prefix of
     * "yyyyMMdd", so each first digit of a year takes every day of the years under it.
     */
    public void load(Context context) {
        years = new ArrayList<Integer>();
        for (int digit = 0; digit <= 9; digit++) {
            for (Holiday h : HolidayUtil.getHolidays(String.valueOf(digit))) {
                Integer year = Integer.valueOf(h.getDay().substring(0, 4));
                if (!years.contains(year)) {
                    years.add(year);
                }
            }
        }
    }

    public ArrayList<Integer> getYears() {
        return years;
    }

    public HolidayTable forYear(int year) {
        days = new int[12 * 31];
        for (Holiday h : HolidayUtil.getHolidays(year)) {
            if (!h.isWork()) {
                String[] ymd = h.getDay().split("-");
                days[(Integer.parseInt(ymd[1]) - 1) * 31 + Integer.parseInt(ymd[2]) - 1] = 1;
            }
        }
        return this;
    }

    public int[] getDays() {
        return days;
    }

    /**
     * cal's day and the nine days after it in year's table, 1 = day off; days past the end of
     * cal's year stay 0.
     */
    public int[] getDayInfo(int year, Calendar cal) {
        int[] table = forYear(year).getDays();
        int[] info = new int[10];
        Calendar day = (Calendar) cal.clone();
        for (int i = 0; i < info.length && day.get(Calendar.YEAR) == cal.get(Calendar.YEAR); i++) {
            info[i] = table[day.get(Calendar.MONTH) * 31 + day.get(Calendar.DAY_OF_MONTH) - 1];
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return info;
    }
}
