/*
 * Stores several choices from a list dialog as a single string of entryValues joined by separator.
 * checkedItems holds one flag per entry, indexed like entryValues. When inverse is set, the stored
 * values are the unchecked items rather than the checked ones. Preparing the dialog splits the
 * current value back into checkedItems and builds a multi-choice list. Clicks update that array,
 * and an optional check-all item toggles every row. Closing with a positive result collects the
 * matching values, except the check-all value, then joins them and stores the result if the
 * listener agrees.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dravetra.launcher.common.ui.R;
import com.dravetra.launcher.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ListPreferenceMultiSelect extends ListPreference {
    public String separator;
    public String checkAllValue;
    public   boolean[]     checkedItems;
    public boolean inverse;

    public ListPreferenceMultiSelect(Context context) {
        this(context, null);
    }

    public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkAllValue = null;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ListPreferenceMultiSelect);
        checkAllValue = arr.getString(R.styleable.ListPreferenceMultiSelect_checkAll);
        String separator2 = arr.getString(R.styleable.ListPreferenceMultiSelect_separator);
        inverse = arr.getBoolean(R.styleable.ListPreferenceMultiSelect_inverse, false);
        // Falls back to "," when the attribute is absent.
        separator = separator2 != null ? separator2 : DEFAULT_SEPARATOR2;
        // checkedItems is sized to the entries, if any, and indexed in step with entryValues.
        CharSequence[] entries = getEntries();
        checkedItems = new boolean[entries != null ? entries.length : 0];
        arr.recycle();
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        // Resets every flag to unchecked when the labels change; the array must not be null.
        checkedItems = new boolean[entries.length];
    }

    private void restoreCheckedState() {
        CharSequence[] entryValues = getEntryValues();
        String[] vals = splitValues(getValue());
        List<String> valList = Arrays.asList(vals);

        // Example: value "a,c", entryValues {a,b,c} and inverse false give {true,false,true}. With
        // inverse true the same value gives {false,true,false}.
        for (int i = 0; i < entryValues.length; i++) {
            CharSequence val = entryValues[i];
            checkedItems[i] = valList.contains(val) ? !inverse : inverse;
        }
    }

    public String[] splitValues(CharSequence value) {
        // A null value gives no parts, so every item starts as not stored.
        if (value == null) return new String[0];
        // split takes separator literally and drops trailing empty strings. An empty value gives
        // one empty string, which matches no item.
        return ((String) value).split(Pattern.quote(separator));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        ArrayList<String> stringList = new ArrayList<String>();
        CharSequence[] entryValues = getEntryValues();
        if (positiveResult && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                // Picks the stored side: checked items normally, unchecked items when inverse is
                // set. This mirrors restoreCheckedState.
                if (checkedItems[i] == !inverse) {
                    String val = (String) entryValues[i];
                    // The check-all item only drives the other rows and is never saved as a value.
                    if (checkAllValue == null || !val.equals(checkAllValue)) {
                        stringList.add(val);
                    }
                }
            }
            // Example: [a,c] with "," gives "a,c"; nothing selected gives "".
            String value = joinValues(stringList, separator);

            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

    public static String joinValues(Iterable<? extends Object> pColl, String separator) {
        Iterator<? extends Object> oIter;
        // Both a null and an empty collection give "", with no separator.
        if (pColl == null || (!(oIter = pColl.iterator()).hasNext())) return "";
        // String.valueOf turns a null element into "null".
        StringBuilder oBuilder = new StringBuilder(String.valueOf(oIter.next()));

        while (oIter.hasNext()) {
            oBuilder.append(separator).append(oIter.next());
        }
        return oBuilder.toString();
    }

    public static boolean containsValue(String value, String checkedValues, String separator) {
        // Matches whole pieces only: containsValue("b","a,b",",") is true but
        // containsValue("a","ab",",") is false. A null separator falls back to ",".
        String[] splitted = checkedValues.split(Pattern.quote(separator != null ? separator : DEFAULT_SEPARATOR2));
        for (int i = 0; i < splitted.length; i++) {
            if (splitted[i].equals(value)) return true;
        }
        return false;
    }

    private boolean isCheckAllItem(int whichButton) {
        CharSequence[] seq = getEntryValues();
        // Without a configured check-all value, no row acts as check-all.
        if (checkAllValue != null) return seq[whichButton].equals(checkAllValue);
        return false;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();
        // Both arrays must have the same length because checkedItems and the list rows share
        // indices.
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }
        // Rebuilds checkedItems from value each time the dialog opens, so unconfirmed ticks from
        // an earlier dialog are dropped.
        restoreCheckedState();
        builder.setMultiChoiceItems(entries, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean state) {
                        // The check-all row sets every row and flag to its new state first; the
                        // next line then also records the tapped row itself.
                        if (isCheckAllAt(ListPreferenceMultiSelect.this, whichButton)) {
                            applyListItemsChecked(ListPreferenceMultiSelect.this, dialog, state);
                        }
                        getCheckedItems(ListPreferenceMultiSelect.this)[whichButton] = state;
                    }
                });
        applyNewItems(builder);
    }

    private void setListItemsChecked(DialogInterface dialog, boolean state) {
        AlertDialog d = (AlertDialog) dialog;
        ListView listView = d.getListView();
        // Walks the list view's rows and updates the visible checks and checkedItems together,
        // which assumes the array is at least as long as the row count.
        for (int i = 0, count = listView.getCount(); i < count; i++) {
            listView.setItemChecked(i, state);
            checkedItems[i] = state;
        }
    }

    public static final String DEFAULT_SEPARATOR2 = ",";

    /**
     * These static helpers let the anonymous click listener reach private members of the outer
     * instance.
     */
    private static boolean isCheckAllAt(ListPreferenceMultiSelect listPreferenceMultiSelect, int i) {
        return listPreferenceMultiSelect.isCheckAllItem(i);
    }

    private static boolean[] getCheckedItems(ListPreferenceMultiSelect listPreferenceMultiSelect) {
        return listPreferenceMultiSelect.checkedItems;
    }

    private static void applyListItemsChecked(ListPreferenceMultiSelect listPreferenceMultiSelect, DialogInterface dialog, boolean state) {
        listPreferenceMultiSelect.setListItemsChecked(dialog, state);
    }
}
