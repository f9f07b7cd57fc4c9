package unnamed;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

/** Minutes left until the battery is full. */
public class ChargeTimeCalculator {
    /** Minutes per percent: wall charger (also when the source is not reported), USB, wireless. */
    public static final float AC = 1.2f, USB = 3f, WIRELESS = 2f;

    /** The system's estimate where it has one, else the percent missing times the rate of the power source. */
    public static int estimateRemainingMinutes(Context context, int plugged, int level) {
        if (Build.VERSION.SDK_INT >= 28) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            long millis = manager == null ? -1 : manager.computeChargeTimeRemaining();
            if (millis > 0) {
                return (int) (millis / 60000);
            }
        }
        float rate = plugged == BatteryManager.BATTERY_PLUGGED_USB ? USB : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? WIRELESS : AC;
        return Math.round(Math.max(0, 100 - level) * rate);
    }
}
