/*
 * Single shared trace configuration named Bottom; its enabled state is the public field, which is
 * false until set.
 */
package unnamed;

public class BottomAnchor extends TraceConfig {
    public static BottomAnchor INSTANCE = new BottomAnchor();
    public boolean enabled;

    public static BottomAnchor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String getName() {
        return "Bottom";
    }
}
