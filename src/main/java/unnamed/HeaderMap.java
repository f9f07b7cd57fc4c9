/*
 * Header store whose keys compare case-insensitively through a TreeMap ordered by
 * String.CASE_INSENSITIVE_ORDER, alongside a raw body byte array.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HeaderMap implements Headers {
    public byte[] body;
    public TreeMap<String, String> headers;

    @Override
    public void setHeader(String key, String value) {
        // A key that differs from an existing one only in case replaces the value but keeps the
        // first key's spelling.
        this.headers.put(key, value);
    }

    @Override
    public Iterator<String> keys() {
        // The iterator comes from an unmodifiable view, so callers cannot remove headers through
        // it.
        return Collections.unmodifiableSet(this.headers.keySet()).iterator();
    }

    @Override
    public byte[] getBody() {
        return this.body;
    }

    @Override
    public String getHeader(String key) {
        String value = this.headers.get(key);
        // Absent keys return an empty string; use hasHeader to tell an absent header from an empty
        // one.
        return value == null ? "" : value;
    }

    @Override
    public boolean hasHeader(String key) {
        return this.headers.containsKey(key);
    }

    public HeaderMap() {
        this.headers = null;
        this.body = null;
        this.headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    }
}
