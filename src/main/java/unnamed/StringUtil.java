/*
 * Null-tolerant string checks. TextUtils treats null and empty alike, and isEqual counts two nulls
 * as equal.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String s) { return TextUtils.isEmpty(s); }
    public static boolean isNotEmpty(String s) { return !TextUtils.isEmpty(s); }
    public static boolean isEqual(String a, String b) { return TextUtils.equals(a, b); }
    /** A plain decimal number, as Double.valueOf reads it. */
    public static boolean isNumeric(String s) { return s != null && s.matches("-?\\d+(\\.\\d+)?"); }
}
