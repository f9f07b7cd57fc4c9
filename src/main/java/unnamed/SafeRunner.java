package unnamed;

/** Runs a task and turns any exception it throws into a default result. */
public class SafeRunner {
    public interface Task<T> {
        T call() throws Exception;
    }

    /** The task's result, or null when it throws. */
    public static <T> T run(Task<T> task) {
        return runOrDefault(task, null);
    }

    public static <T> T runOrDefault(Task<T> task, T defaultValue) {
        try {
            return task.call();
        } catch (Exception e) {
            DebugLog.warn("SafeRunner", "task failed", e);
            return defaultValue;
        }
    }
}
