/*
 * Lazily creates one shared manager together with a single-thread scheduled executor. It hands out
 * a ScheduledTaskHelper built on that executor, and shutdown clears both so the next getInstance
 * starts fresh.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WeatherExecutorManager {
    public ScheduledTaskHelper provider;
    public static WeatherExecutorManager instance;
    /**
     * Static and created only inside getInstance, so it is null before the first call and again
     * after shutdown.
     */
    public static ScheduledExecutorService executor;

    public static synchronized WeatherExecutorManager getInstance() {
        if (instance == null) {
            instance = new WeatherExecutorManager();
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return instance;
    }

    public void shutdown() {
        // Takes the same class lock as the synchronized getInstance, so a getInstance call cannot
        // interleave with the teardown.
        synchronized (WeatherExecutorManager.class) {
            if (instance != null) {
                instance = null;
            }
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public ScheduledTaskHelper getProvider(Context context) {
        // Cached per manager and built once, with the application context rather than the
        // caller's, and with whatever executor is current at that moment.
        if (provider == null) {
            provider = new ScheduledTaskHelper(context.getApplicationContext(), executor);
        }
        return provider;
    }
}
