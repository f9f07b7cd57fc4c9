package unnamed;

import android.content.Context;
import android.content.Intent;

/** Asks the widget providers registered in the given package to draw the placed widgets. */
public class WidgetInitializer {
    public static void init(Context context, String packageName, boolean force) {
        context.sendBroadcast(new Intent("net.weather.clockweather.ACTION_STANDARD_WIDGET_UPDATE").setPackage(packageName));
    }
}
