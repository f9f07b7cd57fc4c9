/*
 * Shows a single-choice list dialog and stores the chosen item's value string. entries holds the
 * labels shown and entryValues the stored strings, matched by index, while value is the current
 * stored string. The constructor reads both arrays from XML, plus a list of item indices to mark
 * when the preference is new. Preparing the dialog sets clickedIndex to the current value's
 * position and builds the list. Tapping an item records its index, reports a positive click and
 * dismisses the dialog. onDialogClosed then turns that index into a value, lets the change
 * listener veto it, and stores it.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.dravetra.launcher.common.ui.R;
import com.dravetra.launcher.dialog.AlertDialog;

import unnamed.ChoiceDialogBuilder;
import unnamed.AndroidUtils;

public class ListPreference extends DialogPreference {
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public String value;
    public int[] newItems;

    public int clickedIndex;

    public ListPreference(Context context) {
        this(context, null);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the platform ListPreference styleable is read as the labels, and index 1 as
        // the stored values.
        TypedArray a = context.obtainStyledAttributes(attrs, com.android.internal.R.styleable.ListPreference, 0, 0);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItem, 0, 0);
        // The pref_new_items string is split on DEFAULT_SEPARATOR into an int array, which
        // applyNewItems later passes to the dialog as checked items.
        newItems = AndroidUtils.splitToIntArray(a.getString(R.styleable.PreferenceItem_pref_new_items), DEFAULT_SEPARATOR);
        a.recycle();
    }

    @Override
    public boolean requiresConfirm() {
        return true;
    }

    private int getValueIndex() {
        return findIndexOfValue(value);
    }

    /**
     * Scans from the last entry down, so with duplicate values the highest index wins: entryValues
     * {"a","b","a"} and value "a" give 2. A null value, null entryValues or no match gives -1.
     */
    public int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence getEntry() {
        int index = getValueIndex();
        // Looks up the label at the value's index in entryValues, so it returns null whenever the
        // current value matches no entry.
        return index >= 0 && entries != null ? entries[index] : null;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public String getValue() {
        return value;
    }

    public void setEntries(int entriesResId) {
        setEntries(getContext().getResources()
                .getTextArray(entriesResId));
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(int entryValuesResId) {
        setEntryValues(getContext().getResources()
                .getTextArray(entryValuesResId));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public void setValue(String value) {
        this.value = value;
        // The field is set before persisting, so getValue reflects the new value even if
        // persisting stores nothing.
        persistString(value);
    }

    public void setValueIndex(int index) {
        // Does nothing while entryValues is null; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }
    }

    public void applyNewItems(AlertDialog.Builder builder) {
        // Marks items only while the preference is new, and only on the ChoiceDialogBuilder that
        // createDialogBuilder returns.
        if (isNew() && builder instanceof ChoiceDialogBuilder) {
            ((ChoiceDialogBuilder) builder).setCheckedItems(newItems);
        }
    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Context context) {
        return new ChoiceDialogBuilder(context);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Requires the exact SavedState class; any other state, including null, goes to the
        // superclass unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            setValue(myState.value);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference skips its own saved state, because its value is read back from
        // storage instead.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is read with the current value as the fallback.
        // Otherwise the default from onGetDefaultValue is used, which is a String or null.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // clickedIndex is -1 when the value matched no entry and nothing was tapped, so nothing is
        // stored. A false answer from the change listener also leaves the value unchanged.
        if (positiveResult && clickedIndex >= 0 && entryValues != null) {
            final String value = entryValues[clickedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        if (entries == null || entryValues == null) { throw new IllegalStateException(
                "ListPreference requires an entries array and an entryValues array."); }

        // Preselects the current value's row; -1 leaves every row unchecked.
        clickedIndex = getValueIndex();
        builder.setSingleChoiceItems(entries, clickedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListPreference.this.clickedIndex = which;
                // Tapping a row counts as confirming it, so the positive result reaches
                // onDialogClosed with the tapped index.
                ListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        // Picking an item closes the dialog, so no confirm button is shown
        builder.setPositiveButton(null, null);
        // Runs after the list is set, so the new-item marks apply to the rows just added.
        applyNewItems(builder);
    }

    public static class SavedState extends BaseSavedState {
        public String value;

        public SavedState(Parcel source) {
            super(source);
            // Fields are read in the same order writeToParcel writes them: superclass data first,
            // then value.
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Android uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public static final String DEFAULT_SEPARATOR = ",";
}
