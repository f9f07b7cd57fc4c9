/*
 * Maps each property name an expression can read to its slot index, and fills observer arrays with
 * new values. A null entry in the table holds a slot that has no name, so the names after it keep
 * their true indices.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The property names an expression may read from an item ("item.prop"), by slot of LockItem.values. */
public class ObserverUtil {
    public static final Map<String, Integer> PROPERTY_IDS = new HashMap<String, Integer>();

    static {
        // Position in this array is the slot number. "scale" is 6 and "rotate" is 8 because slot 7
        // is null, so deleting a null entry would shift every later id.
        String[] names = {"basex", "basey", "x", "y", "centerx", "centery", "scale", null, "rotate", "alpha", "width",
                "height", "left", "right", "top", "bottom", "offsetx", "offsety", null, null, "state",
                "position_animation", "rotate_animation", "scale_animation", "alpha_animation", "frame_animation",
                "visible", null, null, "skew_animation", "skewx", "skewy"};
        for (int i = 0; i < names.length; i++) {
            // Null entries are skipped, so no key maps to the unnamed slots 7, 18, 19, 27 and 28.
            if (names[i] != null) {
                PROPERTY_IDS.put(names[i], i);
            }
        }
    }

    /**
     * Overwrites every slot, including any already filled, with a fresh ObservableValue.
     */
    public static void fillObservers(ObservableValue[] observers) {
        for (int i = 0; i < observers.length; i++) {
            observers[i] = new ObservableValue();
        }
    }
}
