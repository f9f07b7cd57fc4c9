package unnamed;

import android.content.Context;

/**
 * Start-up work that waits for the privacy agreement; WeatherApp and EntryActivity run it.
 */
public class StartupTask {
    public static void run(Context context) {
        CachePaths.initDirectories();
    }
}
