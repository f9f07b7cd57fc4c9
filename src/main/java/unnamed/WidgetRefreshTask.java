package unnamed;

import android.os.Handler;

/** Hands the update to the provider's handler (message 103), which reads the default city's weather. */
public class WidgetRefreshTask extends WidgetTask {
    public WidgetRefreshTask(Handler handler, WidgetUpdateParams params) {
        super(handler, params);
    }

    @Override
    public void run() {
        handler.obtainMessage(103, params).sendToTarget();
    }
}
