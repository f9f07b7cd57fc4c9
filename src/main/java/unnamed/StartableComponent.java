/*
 * Base for named components with guarded start and stop. The volatile started flag turns a
 * repeated start or stop into a no-op; subclasses supply onStart and onStop.
 */
package unnamed;

import android.os.Handler;

public abstract class StartableComponent {
    public volatile boolean started = false;

    public abstract String getName();

    public abstract void onStart(Handler handler);

    public abstract void onStop();

    public final void start(Handler handler) {
        if (!started) {
            // The flag is set before onStart runs, so a start call made from inside onStart
            // returns at once.
            started = true;
            onStart(handler);
            StringBuilder start = new StringBuilder();
            start.append(getName());
            start.append(" [startup]");
        }
    }

    public final void stop() {
        if (started) {
            started = false;
            onStop();
            StringBuilder stop = new StringBuilder();
            stop.append(getName());
            stop.append(" [shutdown]");
        }
    }
}
