/*
 * Adapts an inclusive integer range to a wheel widget: item index i shows minValue + i, formatted
 * with the optional format string or written as a plain decimal, in the number layout's text view.
 * The shorter constructors default the range to 0..9 and the format to null.
 */
package unnamed;

import android.content.Context;

import com.brother.android.weather.R;

public class NumberRangeAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_MAX = 9;
    public static final int DEFAULT_MIN = 0;

    public int minValue;
    public int maxValue;

    public String format;

    public NumberRangeAdapter(Context context) {
        this(context, DEFAULT_MIN, DEFAULT_MAX);
    }

    @Override
    public int getCount() {
        // Both ends count, so 0..9 gives 10 items; a max below min gives zero or fewer.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItem(int index) {
        // Out-of-range indices give null; index 3 with min 5 shows "8".
        if (index >= 0 && index < getCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    public NumberRangeAdapter(Context context, int min, int max) {
        this(context, min, max, null);
    }

    public NumberRangeAdapter(Context context, int min, int max, String format) {
        super(context, R.layout.number_holo_layout, 0);
        setItemTextResource(R.id.holo_number_view);

        minValue = min;
        maxValue = max;

        this.format = format;
    }
}
