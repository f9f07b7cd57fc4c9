/*
 * A single shared switch read from JSON config. parseConfig sets closed from the integer "close"
 * inside the "full" object, and loaded records that a parse attempt finished.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class FullScreenSwitch {

    public boolean closed = false;
    public volatile boolean loaded;
    public static final FullScreenSwitch INSTANCE = new FullScreenSwitch();

    public static FullScreenSwitch getInstance() {
        return INSTANCE;
    }

    public FullScreenSwitch() {

    }

    public void parseConfig(String configContent) {
        // Empty input returns early without setting loaded.
        if (TextUtils.isEmpty(configContent)) {
            return;
        }
        try {
            JSONObject config = (JSONObject) new JSONObject(configContent).opt("full");
            int value = 0;
            if (config != null) {
                value = config.optInt("close");
            }
            // A missing "full" object or "close" key yields closed false. Malformed JSON skips
            // this line, leaving closed unchanged while loaded still becomes true.
            closed = value != 0;
        } catch (Exception e) {
        }
        loaded = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
