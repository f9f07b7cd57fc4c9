package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.contact.ContactSelectFragment.ContactInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

/** Contact maps keyed by section: "a".."z" from the name's first letter (the pinyin initial of a Chinese one), else "#". */
public class MapUtils {
    public static String sectionOf(String name) {
        char c = TextUtils.isEmpty(name) ? '#' : name.charAt(0);
        String[] pinyin = c > 127 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toLowerCase(c);
        return c >= 'a' && c <= 'z' ? String.valueOf(c) : "#";
    }

    public static void addContact(ContactInfo info, Map<String, List<ContactInfo>> sections) {
        String key = sectionOf(info.mFullName);
        List<ContactInfo> list = sections.get(key);
        if (list == null) {
            sections.put(key, list = new ArrayList<>());
        }
        list.add(info);
    }

    /** Puts into result, by section, the contacts of source whose name or number contains the keyword. */
    public static void put(Map<String, List<ContactInfo>> source, String keyword, Map<String, List<ContactInfo>> result) {
        String key = keyword.toLowerCase();
        for (List<ContactInfo> list : source.values()) {
            for (ContactInfo info : list) {
                if (String.valueOf(info.mFullName).toLowerCase().contains(key) || info.mPhoneNum.contains(key)) {
                    addContact(info, result);
                }
            }
        }
    }
}
