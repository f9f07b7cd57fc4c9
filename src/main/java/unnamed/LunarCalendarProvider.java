package unnamed;

import android.content.Context;

/** Hands out the lunar-day factory; the lunar computation is cn.6tail lunar's. */
public class LunarCalendarProvider {
    private static ItemFactory factory;

    public static synchronized ItemFactory getFactory(Context context) {
        if (factory == null) {
            factory = new ItemFactory();
        }
        return factory;
    }
}
