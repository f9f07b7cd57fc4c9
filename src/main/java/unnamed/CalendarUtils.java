/*
 * Static calendar helpers: a free-space check on the data partition, day counting from the start
 * of the current year, loading a holiday table for every year it lists, reading per-day lunar info
 * from that table, and reading the working-day term list from a GBK-encoded asset. The methods
 * share no state. Callers load a HolidayTable once and then pass it to getLunarInfo.
 */
package unnamed;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    public static final int CELL_ID_17 = 17;

    public static final int CELL_ID_16 = 16;

    public static final String JIABAN_TERM_FILE = "jiabanterm.txt";

    public static final String FESTIVAL_FILE = "festival.txt";

    public static final String SOLAR_TERM_FILE = "solarterm.txt";

    public static final String ALMANAC_FILE = "almance.txt";

    public static final String CHARSET = "GBK";



    /**
     * The regex forms escape the bars and asterisks, so String.split matches the marker text
     * literally instead of reading it as alternation or repetition.
     */
    public static final String BIG_SPLIT_REGEX = "\\|\\*big\\*\\|";

    public static final String SEPARATE_MARKER = "|*separate*|";

    public static final String SEPARATE_REGEX = "\\|\\*separate\\*\\|";

    public static final String LOWER_MARKER = "|*lower*|";

    public static final String LOWER_REGEX = "\\|\\*lower\\*\\|";

    public static final String SMALL_MARKER = "|*small*|";

    public static final String SMALL_REGEX = "\\|\\*small\\*\\|";

    public static final String DOUBLE_BAR_REGEX = "\\|\\|";



    public static final int CELL_ID_15 = 15;

    public static final int CELL_ID_14 = 14;

    public static final int CELL_ID_13 = 13;

    public static final int CELL_ID_12 = 12;

    public static final int CELL_ID_11 = 11;

    public static final int CELL_ID_10 = 10;

    public static final int CELL_ID_9 = 9;

    public static final int CELL_ID_8 = 8;

    public static final int CELL_ID_7 = 7;

    public static final int CELL_ID_6 = 6;

    public static final int CELL_ID_5 = 5;

    public static final int CELL_ID_4 = 4;

    public static final int CELL_ID_3 = 3;

    public static boolean hasFreeSpace() {
            File path = new File("/data");
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes equal block size times available blocks, in long arithmetic. The test
            // needs strictly more than 10 MiB (10,485,760 bytes), so exactly 10 MiB gives false.
            long availSize = blockSize * availableBlocks;
            if (availSize > 1024 * 1024 * 10)
                return true;
        return false;

    }

    /**
     * Counts whole days from midnight on January 1 of the current year to c2 by dividing the
     * millisecond gap by 60, 60, 1000 and 24. Integer division truncates, so January 3 at 10:00
     * gives 2, and any time less than a day before the year start gives 0.
     */
    public static int daysFromYearStart(Calendar c2) {
        Date date = getYearStart();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, zeroed so the baseline
        // is midnight.
        c1.set(11, 0);
        c1.set(12, 0);
        c1.set(13, 0);

        long diff = (c2.getTimeInMillis() - c1.getTimeInMillis()) / 60L / 60L / 1000L / 24L;
        return (int) diff;
    }

    public static Date getYearStart() {
        Calendar cal = Calendar.getInstance();
        return getYearDate(cal.get(1));
    }

    /**
     * Loads the table with the application context, then calls forYear for every year that
     * getYears reports. loadAlmanac below has the same body.
     */
    public static HolidayTable loadAlmanacCached(Context context) {
        HolidayTable table = new HolidayTable(context);
        table.load(context.getApplicationContext());
        ArrayList years = table.getYears();
        for (int i = 0; i < years.size(); i++)
            table.forYear(((Integer) years.get(i)).intValue());

        return table;
    }

    public static HolidayTable loadAlmanac(Context context) {
        HolidayTable table = new HolidayTable(context);
        table.load(context.getApplicationContext());
        ArrayList years = table.getYears();
        for (int i = 0; i < years.size(); i++)
            table.forYear(((Integer) years.get(i)).intValue());

        return table;
    }

    /**
     * Returns ten zeros when no table is given. Otherwise the year passed to getDayInfo is the
     * current clock's year, not cal's.
     */
    public static int[] getLunarInfo(HolidayTable mHolidayTable, java.util.Calendar cal) {
        if (mHolidayTable == null)
            return new int[10];
        Time time = new Time();
        time.set(System.currentTimeMillis());
        return mHolidayTable.getDayInfo(time.year, cal);
    }

    /**
     * clear() zeroes every field before the year is set, so the result is January 1 of that year
     * at 00:00:00.000 in the default time zone.
     */
    public static Date getYearDate(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1, year);
        return cal.getTime();
    }

    /**
     * Returns null if the asset can't be read, and an empty list if the text has no lower marker.
     */
    public static ArrayList<String> loadJiabanTerms(Context context) {
        InputStream is = null;
        String content = null;
        try {
            is = context.getResources().getAssets().open("jiabanterm.txt");
            byte data[] = new byte[is.available()];
            is.read(data);
            content = new String(data, "GBK");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
        if (content == null)
            return null;
        ArrayList terms = new ArrayList();
        String termList[];
        // Splits the text into records on the lower marker. Each record that contains a small
        // marker contributes the second piece of its split on that marker, trimmed, so "x|*small*|
        // y " yields "y". Records without the marker are skipped.
        if (content.indexOf("|*lower*|") != -1) {
            int i = 0;
            termList = content.split("\\|\\*lower\\*\\|");
            int len = termList.length;
            for (; i < len; i++) {
                String term = termList[i];
                if (term != null && term.indexOf("|*small*|") != -1) {
                    term = term.split("\\|\\*small\\*\\|")[1].trim();
                    terms.add(term);
                }
            }
        }
        return terms;
    }

}
