package unnamed;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Builds the lunar-day record read through DeviceInfo2: imei = solar date, carrier = lunar year,
 * androidId = lunar month, osVersion = lunar day, sessionId = yi, userAgent = ji (comma lists).
 */
public class ItemFactory {
    public DeviceInfo2 create(int year, int month, int day) {
        try {
            Solar solar = Solar.fromYmd(year, month, day);
            Lunar lunar = solar.getLunar();
            DeviceInfo2 item = new DeviceInfo2();
            item.setImei(year + "年" + month + "月" + day + "日 星期" + solar.getWeekInChinese());
            item.setCarrier(lunar.getYearInGanZhi());
            item.setAndroidId(lunar.getMonthInChinese());
            item.setOsVersion(lunar.getDayInChinese());
            item.setSessionId(String.join(",", lunar.getDayYi()));
            item.setUserAgent(String.join(",", lunar.getDayJi()));
            return item;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
