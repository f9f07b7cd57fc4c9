package unnamed;

import android.content.Context;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.util.HolidayUtil;

/** Days off of a year from the lunar library's holiday table: 31 slots a month, 1 = day off. */
public class HolidayTable {
    private int[] days = new int[12 * 31];

    public HolidayTable(Context context) {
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
}
