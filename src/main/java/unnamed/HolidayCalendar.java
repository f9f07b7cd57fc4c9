package unnamed;

import android.content.Context;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.util.HolidayUtil;

/** Names of public holidays by date. */
public class HolidayCalendar {
    private static final HolidayCalendar INSTANCE = new HolidayCalendar();

    public static HolidayCalendar getInstance() {
        return INSTANCE;
    }

    /** The table ships with the lunar library; nothing to load. */
    public void load(Context context) {
    }

    /** The holiday the day off belongs to ("春节", "国庆节", "元旦"...), or "". */
    public String getDateString(int month, int day, int year, Context context) {
        Holiday h = HolidayUtil.getHoliday(year, month, day);
        return h == null || h.isWork() ? "" : h.getName().replace("元旦节", "元旦");
    }
}
