// Stand-in for the MrTimePicker wheel view of an unserved picker library: a NumberPicker showing the given strings.
package com.android.ui.timepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class MrTimePicker extends NumberPicker {
    public interface OnWheelChangedListener {
        void onChanged(MrTimePicker picker, int oldVal, int newVal);
    }

    public interface onWheelChangedListenerInScrolling {
        void onChangedInScrolling(MrTimePicker picker, int oldVal, int newVal);
    }

    public interface onShowCountChangedListenerByLayout {
        void onShowCountChanged(int oldCount, int newCount);
    }

    private OnWheelChangedListener changedListener;
    private onWheelChangedListenerInScrolling scrollingListener;

    public MrTimePicker(Context context) {
        this(context, null);
    }

    public MrTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener((p, oldVal, newVal) -> {
            if (scrollingListener != null) scrollingListener.onChangedInScrolling(this, oldVal, newVal);
            if (changedListener != null) changedListener.onChanged(this, oldVal, newVal);
        });
    }

    public void setOnWheelChangedListener(OnWheelChangedListener l) {
        changedListener = l;
    }

    public void setOnWheelChangedListenerInScrolling(onWheelChangedListenerInScrolling l) {
        scrollingListener = l;
    }

    public void setHintText(CharSequence hint) {
        setContentDescription(hint);
    }

    public void refreshByNewDisplayedValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public void setDisplayedValuesAndPickedIndex(String[] values, int index, boolean needRefresh) {
        refreshByNewDisplayedValues(values);
        setValue(index);
    }

    public String getContentByCurrValue() {
        String[] values = getDisplayedValues();
        return values == null ? String.valueOf(getValue()) : values[getValue() - getMinValue()];
    }
}
