/*
 * A check-box preference under its own type, so RadioButtonPreferenceCategory can cast its
 * children; the one-argument constructor passes null attributes.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class RadioButtonPreference extends CheckBoxPreference {
    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RadioButtonPreference(Context context) {
        this(context, null);
    }
}
