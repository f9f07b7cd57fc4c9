package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * An executor that executes tasks on the main thread.
 */
public class MainThreadExecutor extends HandlerExecutor {
    public static MainThreadExecutor instance;

    public MainThreadExecutor() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();

        }
        return instance;
    }

    /**
     * Runs inline when already on the main thread, so the command can run ahead of tasks posted
     * earlier. From any other thread it is posted to the main handler.
     */
    @Override
    public void execute(Runnable command) {
        if (isHandlerThread()) {
            // If this is the UI thread, run the command immediately
            command.run();
        } else {
            // Otherwise, pass the command over to the UI thread handler to be run
            super.execute(command);
        }
    }
}
