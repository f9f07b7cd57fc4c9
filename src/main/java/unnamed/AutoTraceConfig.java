/*
 * Supplies one shared trace configuration, reached through INSTANCE or getInstance(), whose key is
 * "mtj.autotrace" and which always reports itself disabled.
 */
package unnamed;

public class AutoTraceConfig extends TraceConfig {

    public static AutoTraceConfig INSTANCE = new AutoTraceConfig();

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getKey() {
        return "mtj.autotrace";
    }

    public static AutoTraceConfig getInstance()
    {
        return INSTANCE;
    }
}
