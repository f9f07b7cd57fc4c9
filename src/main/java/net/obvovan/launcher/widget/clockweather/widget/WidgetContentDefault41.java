package net.obvovan.launcher.widget.clockweather.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The built-in 4x1 skin: the 4x2 one with a smaller clock. */
public class WidgetContentDefault41 extends WidgetContentDefault {
    public WidgetContentDefault41(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimeSize = 36;
    }
}
