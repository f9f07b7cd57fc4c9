/*
 * Forwards the PreferenceStore calls to its direct children that implement PreferenceStore, and
 * skips all other children. setPreferenceName passes the shared key down to each such child. isNew
 * returns true as soon as one child is new, and commitEnabled commits every child and reports
 * whether any of them changed. A child added after setPreferenceName gets no key until it is
 * called again.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PreferenceStore;

public class PreferenceCategory extends android.preference.PreferenceCategory implements PreferenceStore {
    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPreferenceName(String sharedKey) {
        // The category keeps no key of its own; only the current children receive it.
        for (int i = 0; i < getPreferenceCount(); i++) {
            android.preference.Preference pref = getPreference(i);
            if (pref instanceof PreferenceStore) {
                ((PreferenceStore) pref).setPreferenceName(sharedKey);
            }
        }
    }

    @Override
    public boolean isNew() {
        for (int i = 0; i < getPreferenceCount(); i++) {
            android.preference.Preference pref = getPreference(i);
            if (pref instanceof PreferenceStore) {
                if (((PreferenceStore) pref).isNew()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean commitEnabled(boolean forced) {
        boolean result = false;
        for (int i = 0; i < getPreferenceCount(); i++) {
            android.preference.Preference pref = getPreference(i);
            if (pref instanceof PreferenceStore) {
                // Uses |= instead of a short-circuit, so every child is still committed after one
                // reports true.
                result |= ((PreferenceStore) pref).commitEnabled(forced);
            }
        }
        return result;
    }
}
