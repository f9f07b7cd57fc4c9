/*
 * Holds a city's life index items and moves them between the JSON response, database cursor rows
 * and ContentValues, which share the life_type, life_sum, life_detail and life_code columns.
 */
package net.obvovan.clockweather.info;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The life indexes of a city (dressing, cold risk, UV, ...), one item per type. */
public class LifeInfo {

    public static class LifeInfoItem {
        public int type;
        public String summary;
        public String detail;
        public int code;

        public String getSummary() {
            return summary;
        }

        public String getDetail() {
            return detail;
        }
    }

    public final List<LifeInfoItem> items = new ArrayList<LifeInfoItem>();

    /** Reads "life": [{type, sum, detail, code}]. */
    public static LifeInfo fromJSON(JSONArray array) {
        LifeInfo info = new LifeInfo();
        // A null array gives an empty LifeInfo; entries that aren't objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            LifeInfoItem item = new LifeInfoItem();
            // A missing type falls back to the entry's index, e.g. the third entry becomes type 2;
            // missing texts become empty strings and a missing code becomes 0.
            item.type = o.optInt("type", i);
            item.summary = o.optString("sum");
            item.detail = o.optString("detail");
            item.code = o.optInt("code");
            info.items.add(item);
        }
        return info;
    }

    /**
     * Returns the first item of that type, or null when there is none.
     */
    public LifeInfoItem getLifeInfoItem(int type) {
        for (LifeInfoItem item : items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    public void setLifeInfoFromCursor(Cursor c) {
        // Replaces the items with the rows after the cursor's current position; the cursor is not
        // moved back first.
        items.clear();
        while (c.moveToNext()) {
            LifeInfoItem item = new LifeInfoItem();
            item.type = c.getInt(c.getColumnIndex("life_type"));
            item.summary = c.getString(c.getColumnIndex("life_sum"));
            item.detail = c.getString(c.getColumnIndex("life_detail"));
            item.code = c.getInt(c.getColumnIndex("life_code"));
            items.add(item);
        }
    }

    /**
     * One row per item, in list order, under the same columns setLifeInfoFromCursor reads.
     */
    public List<ContentValues> toContentValues() {
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (LifeInfoItem item : items) {
            ContentValues v = new ContentValues();
            v.put("life_type", item.type);
            v.put("life_sum", item.summary);
            v.put("life_detail", item.detail);
            v.put("life_code", item.code);
            list.add(v);
        }
        return list;
    }
}
