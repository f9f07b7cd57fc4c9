/*
 * Holds fixed build metadata for this release build: application identifier, build type, flavor,
 * version values and a disabled debug flag.
 */
package unnamed;

public final class WeatherBuildConfig {
    public static final String APPLICATION_ID = "com.brother.android.weather";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Product";
    public static final int VERSION_CODE = 101;
    public static final String VERSION_NAME = "1.0.1";
    public static final boolean DEBUG = false;
}
