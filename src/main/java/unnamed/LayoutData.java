/*
 * Holds a view's pixel size and scale factors in Metrics, plus drag restraints looked up by name.
 * getScreen returns the object itself, so callers reach both through it.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.RestraintElement;

import java.util.HashMap;

/** Screen metrics of a theme's view and its named drag restraints. */
public class LayoutData {
    public static class Metrics {
        public int width;
        public int height;
        public float density = 1f;
        public float scale = 1f;
        public float scaleX = 1f;
        public float scaleY = 1f;
    }

    public final Metrics metrics = new Metrics();
    public final HashMap<String, RestraintElement> restraints = new HashMap<String, RestraintElement>();

    public LayoutData getScreen() {
        return this;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    /**
     * A name that StringUtil.isEmpty rejects yields null without a map lookup, and an unknown name
     * yields null from HashMap.get.
     */
    public RestraintElement getCoordinateMapper(String name) {
        return StringUtil.isEmpty(name) ? null : restraints.get(name);
    }
}
