/*
 * Fixed build constants: version name and code, build type, package name and a debug flag.
 */
package unnamed;

public final class AppConfig {

    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.dravetra.launcher.launchercommon";
    public static final boolean DEBUG = false;
}
