package net.obvovan.clockweather.animation.timepicker;

import android.content.Context;
import android.util.AttributeSet;

/** Platform time picker whose change listener also reports whether the 24-hour view is on. */
public class TimePicker extends android.widget.TimePicker {
    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker picker, int hour, int minute, boolean is24HourView);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        super.setOnTimeChangedListener((view, hour, minute) -> listener.onTimeChanged(this, hour, minute, is24HourView()));
    }
}
