package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A main-thread Handler that hands each message to its callback, held weakly so the handler does not keep it alive. */
public class AlarmHandler extends Handler {
    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    public final WeakReference<MessageCallback> callbackRef;

    public AlarmHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
