/*
 * Lists a city's contacts grouped by section for picking and tracks the choice. Sections are added
 * to a map; notifyDataSetChanged or notifyDataSetInvalidated flattens them into items, sorted
 * headers each followed by their contacts, so one of those calls must follow any add before the
 * list or getSectionPositionOriginal sees it. The selection maps phone number to contact, where
 * null stands for a number chosen before its contact was loaded; each load fills such gaps.
 */
package net.obvovan.clockweather.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.weather.data.entity.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obvovan.clockweather.contact.ContactSelectFragment.ContactInfo;

/**
 * Contacts of a city's family picker under their section headers (a header is its section key, a
 * String item); a row is a check box, and the choice is kept by phone number.
 */
public class ContactSelectAdapter extends BaseAdapter {
    public final Context context;
    public final Activity activity;
    public final City city;
    /**
     * Section key to its contacts; appended lists keep any duplicates.
     */
    private final Map<String, List<ContactInfo>> sections = new HashMap<>();
    /**
     * Flat rows: a String header followed by its ContactInfo rows; only the notify methods rebuild
     * it.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Phone number to chosen contact, in the order chosen; a null value is a number still waiting
     * for its contact.
     */
    private final Map<String, ContactInfo> selected = new LinkedHashMap<>();
    private Comparator<String> sectionComparator;

    public ContactSelectAdapter(Context context, Activity activity, City city) {
        this.context = context;
        this.activity = activity;
        this.city = city;
    }

    /** Chooses the contacts with these phone numbers. */
    public void setSelectedItems(Set<String> phones) {
        // The old choice is dropped; each phone becomes a placeholder, then is filled from the
        // sections already loaded.
        selected.clear();
        for (String phone : phones) {
            selected.put(phone, null);
        }
        for (List<ContactInfo> list : sections.values()) {
            markSelected(list);
        }
    }

    private void markSelected(List<ContactInfo> list) {
        for (ContactInfo info : list) {
            // Only placeholders are filled, so when two contacts share a number the first one seen
            // stays chosen.
            if (selected.containsKey(info.mPhoneNum) && selected.get(info.mPhoneNum) == null) {
                selected.put(info.mPhoneNum, info);
            }
        }
    }

    public Set<ContactInfo> getSelectedItems() {
        Set<ContactInfo> result = new LinkedHashSet<>();
        // Placeholders that no loaded contact matched are left out of the result but stay in the
        // map.
        for (ContactInfo info : selected.values()) {
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }

    /** Shows these sections, after the ones shown so far when append is true. */
    public void addAllGroupBySection(Map<String, List<ContactInfo>> contacts, boolean append) {
        // Without append the sections are replaced, but the selection is kept, so chosen numbers
        // stay chosen across reloads.
        if (!append) {
            sections.clear();
        }
        if (contacts != null) {
            for (Map.Entry<String, List<ContactInfo>> e : contacts.entrySet()) {
                List<ContactInfo> list = sections.get(e.getKey());
                if (list == null) {
                    sections.put(e.getKey(), list = new ArrayList<>());
                }
                // A key already shown gets the new contacts after its old ones.
                list.addAll(e.getValue());
                markSelected(e.getValue());
            }
        }
    }

    public void setSectionComparator(Comparator<String> comparator) {
        sectionComparator = comparator;
    }

    /** The position of the section's header, or -1. */
    public int getSectionPositionOriginal(String section) {
        return items.indexOf(section);
    }

    private void rebuild() {
        items.clear();
        List<String> keys = new ArrayList<>(sections.keySet());
        // A null comparator sorts the section keys in natural String order.
        Collections.sort(keys, sectionComparator);
        for (String key : keys) {
            items.add(key);
            items.addAll(sections.get(key));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        rebuild();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        rebuild();
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and contacts type 1, matching the two view types.
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers can't be clicked.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof String) {
            // CheckBox is itself a TextView, so it is excluded to avoid reusing a contact row as a
            // header.
            TextView header = convertView instanceof TextView && !(convertView instanceof CheckBox) ? (TextView) convertView : new TextView(context);
            header.setBackgroundColor(Color.LTGRAY);
            header.setPadding(24, 4, 24, 4);
            header.setText(((String) item).toUpperCase());
            return header;
        }
        final ContactInfo info = (ContactInfo) item;
        final CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        row.setText(info.mFullName + "\n" + info.mPhoneNum);
        // A row is checked only if the map holds a contact for its number, not a placeholder.
        row.setChecked(selected.get(info.mPhoneNum) != null);
        // A new listener on each bind points a recycled row at its current contact; unchecking
        // removes the number entirely.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row.isChecked()) {
                    selected.put(info.mPhoneNum, info);
                } else {
                    selected.remove(info.mPhoneNum);
                }
            }
        });
        return row;
    }
}
