/*
 * Routes display width and height queries through a strategy chosen once, in the static
 * initializer, by SDK level. From HONEYCOMB_MR2 on, CompatStrategy defers to DisplayCompat, and
 * older releases read Display's own getWidth and getHeight. The strategy field is public and
 * non-final, so reassigning it changes the answer for every later caller.
 */
package unnamed;

import android.os.Build;
import android.view.Display;

public class DisplayUtil {
    public static DisplaySizeStrategy strategy;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            strategy = new CompatStrategy();
        } else {
            strategy = new DefaultStrategy();
        }
    }

    public static int getWidth(Display display) {
        return strategy.getWidth(display);
    }

    public static int getHeight(Display display) {
        return strategy.getHeight(display);
    }

    public static class DefaultStrategy implements DisplaySizeStrategy {
        @Override
        public int getWidth(Display display) {
            return display.getWidth();
        }

        @Override
        public int getHeight(Display display) {
            return display.getHeight();
        }
    }

    /**
     * Overrides both methods, so nothing from DefaultStrategy is reused despite the inheritance.
     */
    public static class CompatStrategy extends DefaultStrategy {
        @Override
        public int getWidth(Display display) {
            return DisplayCompat.getWidth(display);
        }

        @Override
        public int getHeight(Display display) {
            return DisplayCompat.getHeight(display);
        }
    }

    public interface DisplaySizeStrategy {
        int getWidth(Display display);
        int getHeight(Display display);
    }
}
