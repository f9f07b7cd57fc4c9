/*
 * A preference that shows an icon and a "new" marker, based on version numbers stored through
 * PreferenceVersions. XML sets the icon, a version, an optional sub-screen resource, a force-new
 * flag and a widget type. For a leaf item, isNew compares the recorded version with the declared
 * one. For an item with a sub-screen, it inflates that screen and checks whether any of its
 * children are new. Clicking a leaf records the version and redraws the item. Clicking an item
 * with a sub-screen notes whether it is still new, so a later commitEnabled can report that its
 * marker cleared.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;

import com.dravetra.launcher.common.ui.R;

import unnamed.PreferenceStore;
import unnamed.PreferenceVersions;

public class Preference extends android.preference.Preference implements PreferenceStore {
    public int iconResId;
    public String sharedKey;
    public boolean newTipPending;
    public int subResId;
    public int version;
    public boolean forceNew;

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public Preference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItem);
        // -1 stands for an attribute that is not set; subResId -1 is what hasNoSubScreen checks
        // for.
        iconResId = a.getResourceId(R.styleable.PreferenceItem_pref_icon, -1);
        version = a.getInt(R.styleable.PreferenceItem_pref_version, -1);
        subResId = a.getResourceId(R.styleable.PreferenceItem_pref_sub, -1);
        forceNew = a.getBoolean(R.styleable.PreferenceItem_pref_force_new, false);
        int type = a.getInt(R.styleable.PreferenceItem_pref_type, -1);
        // Any other type, including a missing one, keeps the default widget layout.
        if (type == PREF_TYPE_NONE) {
            setWidgetLayoutResource(R.layout.preferences_none_btn);
        } else if (type == PREF_TYPE_CHECKBOX) {
            setWidgetLayoutResource(R.layout.preferences_checkbox);
        } else if (type == PREF_TYPE_SCREEN) {
            setWidgetLayoutResource(R.layout.preferences_screen_btn);
        }
        a.recycle();
    }

    /**
     * Inflates the sub-screen on every call and checks only its direct children. Any exception,
     * such as a bad resource, counts as nothing new.
     */
    private boolean hasNewSubItems() {
        boolean hasNew = false;
        try {
            PreferenceManager pm = getPreferenceManager();
            PreferenceScreen root = pm.createPreferenceScreen(getContext());
            PreferenceScreen sub = pm.inflateFromResource(getContext(), subResId, root);
            for (int i = 0; i < sub.getPreferenceCount(); i++) {
                android.preference.Preference pref = sub.getPreference(i);
                if (pref instanceof PreferenceStore) {
                    if (((PreferenceStore) pref).isNew()) {
                        hasNew = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {}
        return hasNew;
    }

    private boolean isNewerVersionAvailable() {
        // No declared version means the item is never new.
        if (version == -1) {
            return false;
        } else if (!forceNew && getPreferenceManager().getSharedPreferences().contains(getKey())) {
            return false;
        } else {
            // Example: declared version 3 with recorded 2 is new; recorded 3 is not.
            return PreferenceVersions.getVersion(getContext(), getKey()) < version;
        }
    }

    public void beforeSelection() {}

    public void afterSelection() {}

    /**
     * The version is committed before notifyChanged, so the redraw already drops the marker.
     */
    private void handleSelection() {
        beforeSelection();
        if (hasNoSubScreen()) {
            commitEnabled(true);
            notifyChanged();
        }
        afterSelection();
    }

    @Override
    public void setPreferenceName(String sharedKey) {
        this.sharedKey = sharedKey;
    }

    @Override
    public boolean isNew() {
        // An unsupported sharedKey turns off the new marker entirely.
        if (!PreferenceVersions.isSupported(getContext(), sharedKey)) {
            return false;
        }
        return hasNoSubScreen() ? isNewerVersionAvailable() : hasNewSubItems();
    }

    @Override
    public boolean commitEnabled(boolean forced) {
        if (hasNoSubScreen()) {
            // Without force, an item that requires confirmation records nothing and reports no
            // change.
            if (!forced && requiresConfirm()) {
                return false;
            }
            // Returns true only when the recorded version actually changed, for example from 2 to
            // 3.
            int current = PreferenceVersions.getVersion(getContext(), getKey());
            PreferenceVersions.putVersion(getContext(), getKey(), version);
            return current != version;
        } else {
            // Changed once the sub screen was new when clicked and is no longer new
            boolean result = !isNew() && newTipPending;
            newTipPending = false;
            return result;
        }
    }

    public boolean requiresConfirm() {
        return false;
    }

    public boolean hasNoSubScreen() {
        return subResId == -1;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Only a PreferenceItemLayout row shows the icon and new marker; other views are left as
        // bound by the superclass.
        if (!(view instanceof PreferenceItemLayout)) { return; }
        PreferenceItemLayout itemLayout = (PreferenceItemLayout) view;
        // A missing icon (-1) passes null, which hides the icon view.
        itemLayout.setIcon(iconResId == -1 ? null : getContext().getResources().getDrawable(iconResId));
        itemLayout.setNewStatus(isNew());
    }

    @Override
    public void onClick() {
        super.onClick();
        // Runs before newTipPending is set, so the flag captures the sub-screen's state after the
        // click.
        handleSelection();
        if (!hasNoSubScreen()) {
            newTipPending = isNew();
        }
    }

    /**
     * These match the pref_type values handled in readAttributes.
     */
    public static final int PREF_TYPE_NONE = 0;
    public static final int PREF_TYPE_CHECKBOX = 1;
    public static final int PREF_TYPE_SCREEN = 2;
}
