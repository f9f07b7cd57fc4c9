/*
 * Builds one shared config lazily; its scale is half the display density. It then hands out scene
 * parameters: cloud scales and heights, and four rain presets that differ only in drop counts.
 * Each params call builds a new HashMap, so a caller's changes never reach another caller.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/** Sizes, places and amounts of the canvas weather scenes; sizes follow the screen density. */
public class SceneConfig {
    public static SceneConfig instance;
    public float scale;

    public static synchronized SceneConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SceneConfig();
            // Density 2.0 gives scale 1.0 and density 3.0 gives 1.5. The first caller's context
            // fixes the value; later contexts are ignored.
            instance.scale = context.getResources().getDisplayMetrics().density / 2;
        }
        return instance;
    }

    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 1; i <= 4; i++) {
            // Each cloud shrinks by 0.2 of scale per step. With scale 1, CloudyScale1 is 2.0 and
            // CloudyScale4 is 1.4.
            map.put("CloudyScale" + i, scale * (2.2f - 0.2f * i));
        }
        map.put("CloudyY2", 0.08f);
        map.put("CloudyY3", 0.18f);
        return map;
    }

    public HashMap<String, Object> getDefaultRainParams() {
        return rain(4, 8, 16);
    }

    public HashMap<String, Object> getRainParams18() {
        return rain(8, 16, 30);
    }

    public HashMap<String, Object> getRainParams19() {
        return rain(14, 26, 46);
    }

    public HashMap<String, Object> getRainParams22() {
        return rain(20, 40, 70);
    }

    /** Drop counts per size; speeds in px per second: large 900, medium 700, tiny 500. */
    private HashMap<String, Object> rain(int large, int medium, int tiny) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("largeRainNum", large);
        map.put("mediumRainNum", medium);
        map.put("tinyRainNum", tiny);
        map.put("largeRainSpeed", 900);
        map.put("mediumRainSpeed", 700);
        map.put("tinyRainSpeed", 500);
        map.put("rainScaleX", scale);
        map.put("rainScaleY", scale);
        return map;
    }
}
