/*
 * Holds one shared set of executors: a cached pool for disk work, a single-thread scheduler, and a
 * depth-limited executor that runs work inline. The disk pool is a platform pool when the runtime
 * name says Android and a standard cached pool otherwise. The static getters read from the
 * INSTANCE singleton, and the depth-limited executor falls back to that same disk executor when
 * nesting gets too deep.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AppExecutors {
    public final ExecutorService diskExecutor;
    public final ScheduledExecutorService scheduledExecutor;
    public final Executor mainExecutor;

    public static final AppExecutors INSTANCE = new AppExecutors();

    public AppExecutors() {
        diskExecutor = isAndroid() ? PlatformExecutors.newCachedThreadPool() : Executors.newCachedThreadPool();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        mainExecutor = new DepthLimitedExecutor();
    }

    public static boolean isAndroid() {
        // A missing java.runtime.name property counts as not Android. The match is
        // case-insensitive through a US-locale lowercase.
        String runtimeName = System.getProperty("java.runtime.name");
        if (runtimeName == null) {
            return false;
        }
        return runtimeName.toLowerCase(Locale.US).contains("android");
    }

    public static ExecutorService getDiskExecutor() {
        return INSTANCE.diskExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return INSTANCE.scheduledExecutor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    /**
     * Runs commands on the calling thread while the nesting depth is small enough; deeper
     * commands are handed to the disk executor so the stack does not overflow.
     */
    public static class DepthLimitedExecutor implements Executor {
        // The maximum nesting depth at which commands still run on the calling thread.
        public static final int MAX_DEPTH = 15;
        /**
         * Per-thread nesting count, where an absent value means zero, so each thread tracks only
         * its own recursion.
         */
        public ThreadLocal<Integer> depth = new ThreadLocal<>();

        public DepthLimitedExecutor() {
        }

        private int incrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth + 1;
            depth.set(newDepth);
            return newDepth;
        }

        private int decrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth - 1;
            if (newDepth == 0) {
                // Removing the entry at zero leaves no stale value behind on pooled threads.
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public void execute(Runnable command) {
            // Example: the 16th nested execute on one thread sees depth 16, above MAX_DEPTH, so
            // that command goes to the disk executor and runs on another thread with its own
            // count.
            int currentDepth = incrementDepth();
            try {
                if (currentDepth <= MAX_DEPTH) {
                    command.run();
                } else {
                    AppExecutors.getDiskExecutor().execute(command);
                }
            } finally {
                // The finally block restores the depth even when the command throws.
                decrementDepth();
            }
        }
    }
}
