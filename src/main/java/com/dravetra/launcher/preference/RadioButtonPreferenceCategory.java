/*
 * A category that keeps at most one RadioButtonPreference checked. Radios added through
 * addRadioPreference get this category as their change listener. Tapping a different radio first
 * notifies the category's click listener, then its own change listener, which can veto the change.
 * Only after that does the category check the tapped radio and uncheck the rest.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButtonPreferenceCategory extends PreferenceCategory
        implements android.preference.Preference.OnPreferenceChangeListener {
    public RadioButtonPreference selected = null;
    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateSelection(android.preference.Preference preference) {
        selected = null;
        int count = getPreferenceCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a RadioButtonPreference, because any other type makes this cast
            // throw.
            RadioButtonPreference radioPref = (RadioButtonPreference) getPreference(i);
            if (radioPref == preference) {
                selected = radioPref;
                radioPref.setChecked(true);
            } else {
                radioPref.setChecked(false);
            }
        }
    }

    public boolean addRadioPreference(RadioButtonPreference radio) {
        boolean added = super.addPreference(radio);
        if (added) {
            // A radio that is already checked when added becomes the selection.
            if (radio.isChecked()) {
                selected = radio;
            }
            radio.setOnPreferenceChangeListener(this);
        }
        return added;
    }

    @Override
    public boolean onPreferenceChange(android.preference.Preference preference, Object o) {
        RadioButtonPreference previous = selected;
        OnPreferenceClickListener click = this.getOnPreferenceClickListener();
        // The click listener runs on every change, even when the selected radio is tapped again.
        if (click != null) {
            click.onPreferenceClick(this);
        }
        if (preference != previous) {
            OnPreferenceChangeListener l = getOnPreferenceChangeListener();
            if (l != null) {
                boolean shouldContinue = l.onPreferenceChange(preference, o);
                if (!shouldContinue) {
                    return false;
                }
            }
            // Returning true afterwards lets the tapped check box apply its own new state. That
            // state is true, which agrees with the check set here.
            updateSelection(preference);
            return true;
        } else {
            // Tapping the selected radio is refused, so it stays checked rather than unchecking
            // itself.
            return false;
        }
    }
}
