package unnamed;

import java.util.HashMap;

/** An answer made of named values: error_code (0 for success), error_msg, and data such as "img". */
public class Response2 extends HashMap<String, Object> implements Response {
    public long getLong(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public byte[] getBytes(String key) {
        Object value = get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }
}
