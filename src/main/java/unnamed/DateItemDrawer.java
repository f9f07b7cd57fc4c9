/*
 * Draws a month and day, read from CitySettings, either as a row of image glyphs or as one
 * formatted text string. drawImages places the month digits, the c_yue image, the day digits and
 * the c_ri image from left to right, moving x on by the width each drawImage call returns.
 * drawText formats the calendar from CitySettings with the dateFormat pattern, which
 * readFormatAttribute picks from a numeric "format" XML attribute.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import net.obvovan.clockweather.widget.engine.drawer.ItemDrawer;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

import org.xmlpull.v1.XmlPullParser;

public class DateItemDrawer extends ItemDrawer {

    /**
     * This android DateFormat pattern stays in use until readFormatAttribute picks another one.
     */
    public String dateFormat = "M/d";

    @Override
    public void drawImages(Canvas canvas, float x, float y, int align, float scale) {

        int month = CitySettings.getCalendarField(4);
        int day = CitySettings.getCalendarField(5);

        float lastX = x;

        // The tens digit is drawn only when it is nonzero, so month 7 gives just "date_7" while
        // month 12 gives "date_1" then "date_2".
        int value = month / 10;
        if (value != 0) {
            lastX += drawImage(canvas, lastX, y, align, scale, "date_" + value);
        }
        lastX += drawImage(canvas, lastX, y, align, scale, "date_" + month % 10);
        // lastX adds up the returned widths, so each image starts where the one before it ended.
        lastX += drawImage(canvas, lastX, y, align, scale, "c_yue");

        value = day / 10;
        if (value != 0) {
            lastX += drawImage(canvas, lastX, y, align, scale, "date_" + value);
        }

        // The units digit is always drawn, so day 20 gives "date_2" then "date_0".
        value = day % 10;
        lastX += drawImage(canvas, lastX, y, align, scale, "date_" + value);
        // No width is added here because nothing is drawn after the final image.
        drawImage(canvas, lastX, y, align, scale, "c_ri");
    }

    @Override
    public DrawerType getType() {
        return DrawerType.DATE;
    }

    @Override
    public void drawText(Canvas canvas, Paint paint, float xLeft, float yBottom) {
        FullCalendar calendar = CitySettings.getFullCalendar();
        // When CitySettings has no calendar, nothing is drawn.
        if (calendar == null) {
            return;
        }
        canvas.drawText(DateFormat.format(dateFormat, calendar.getTime()).toString(), xLeft, yBottom, paint);
    }

    /**
     * Codes "1" to "6" each map to one pattern, for example "3" gives "M-d", so month 3 day 7
     * renders as 3-7. A missing, empty or unknown value leaves dateFormat as it was.
     */
    public void readFormatAttribute(XmlPullParser parser) {
        String format = parser.getAttributeValue(null, "format");
        if (!TextUtils.isEmpty(format)) {
            if ("1".equalsIgnoreCase(format)) {
                dateFormat = "M/d";
            } else if ("2".equalsIgnoreCase(format)) {
                dateFormat = "yyyy/M/d";
            } else if ("3".equalsIgnoreCase(format)) {
                dateFormat = "M-d";
            } else if ("4".equalsIgnoreCase(format)) {
                dateFormat = "yyyy-M-d";
            } else if ("5".equalsIgnoreCase(format)) {
                dateFormat = "M月d日";
            } else if ("6".equalsIgnoreCase(format)) {
                dateFormat = "yyyy年M月d日";
            }
        }
    }
}
