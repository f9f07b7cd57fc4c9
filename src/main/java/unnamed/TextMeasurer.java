/*
 * Measures a string's advance width at a given font size with a fresh Paint. Empty or null text
 * gives 0, and the float width is truncated toward zero.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextUtils;

public class TextMeasurer {

    public static int measureTextWidth(String text, float fontSize, Paint.Align align) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTextAlign(align);

        float textWidth = paint.measureText(text);
        return (int) textWidth;
    }

}
