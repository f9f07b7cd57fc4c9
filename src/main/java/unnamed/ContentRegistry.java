package unnamed;

import com.dravetra.launcher.theme.engine.core.content.BaseContent;

import java.util.HashMap;

/** The content sources of the shown themes, by name. */
public class ContentRegistry {
    public static final HashMap<String, BaseContent> contents = new HashMap<String, BaseContent>();

    public static void register(BaseContent content) {
        contents.put(content.getContentName(), content);
    }

    /** The last update time of the source of that name, kept across a reload of its theme. */
    public static long getTime(String name) {
        BaseContent content = contents.get(name);
        return content == null ? 0 : content.updateTime;
    }

    public static boolean getFlag(String name) {
        BaseContent content = contents.get(name);
        return content != null && content.persistent;
    }

    /** "refresh" re-reads the source if its uri changed, "reload" re-reads it anyway. */
    public static void dispatchAction(String name, String action) {
        BaseContent content = contents.get(name);
        if (content == null) {
            return;
        }
        if ("refresh".equals(action)) {
            content.refresh();
        } else if ("reload".equals(action)) {
            content.reload();
        }
    }
}
