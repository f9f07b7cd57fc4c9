/*
 * Three compile-time constant switches for debug, trace and verbose output, all set to false.
 */
package unnamed;

public class BuildFlags {
    public static final boolean debugEnabled = false;
    public static final boolean traceEnabled = false;
    public static final boolean verboseEnabled = false;
}
