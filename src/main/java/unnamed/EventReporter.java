/*
 * Uploads stored analytics events in batches from a dedicated looper thread. start2 creates that
 * thread with its ReportHandler and starts the scheduler. scheduleReport posts a what=0 message,
 * and the handler runs reportIfDue, which throttles by report interval and network state, then has
 * sendReport upload each store through ConfigSender. Failed uploads repost a delayed retry, and
 * shutdown stops the scheduler and quits the looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    public final Context context;
    /**
     * Volatile because it is assigned on the thread created in start2 and read from callers'
     * threads; it stays null until that thread runs, so earlier scheduleReport calls do nothing.
     */
    public volatile ReportHandler handler;
    /**
     * Null until the first attempt; set to the attempt time even when the network checks then skip
     * the upload.
     */
    public Long lastReportTime = null;
    /**
     * Consecutive upload failures across all three stores; reset by scheduleReport and by any
     * successful send.
     */
    public int failCount = 0;
    public final EventStoreManager store;
    public final ConfigSender configSender;
    public final EventReportScheduler scheduler;
    public static final String TAG = "stat.EventReporter";
    public static final int STATUS_OK = 0;
    public static final long RETRY_DELAY_MS = 600000L;
    public static final int MAX_RETRY = 3;
    public static final int TIMEOUT_MS = 1000;

    public EventReporter(Context context) {
        this.context = context;
        this.store = new EventStoreManager(this.context);
        this.configSender = new ConfigSender(this.context);
        this.scheduler = new EventReportScheduler(this, this.context);
    }

    private void reportIfDue(int reason) {
        long now = System.currentTimeMillis();
        Long last = lastReportTime;
        // -1 marks no previous attempt, and a negative difference from a clock moved back also
        // passes the check. Example: last 1000 and now 5000 give 4000, which is skipped if the
        // configured interval is 10000.
        long interval = last == null ? -1L : now - last;
        if (interval >= 0L && interval < PreferenceUtils.getReportInterval(this.context)) {
            return;
        }
        lastReportTime = now;
        // Reason 0 needs Wi-Fi and reason 1 any connection; other reasons send nothing. Store "w"
        // is additionally limited to Wi-Fi.
        if (reason == STATUS_OK && EventValueFactory.isWifiConnected(context) || reason == 1 && EventValueFactory.isNetworkConnected(context)) {
            sendReport("r", reason);
            sendReport("o", reason);
            if (EventValueFactory.isWifiConnected(context))
                sendReport("w", reason);
        }
    }

    private void sendReport(String type, int reason) {
        EventDatabase db = store.getDatabase(type);
        if (db.isEmpty())
            return;
        // The finally block releases the lock on every exit, including the early return for a null
        // batch.
        db.lock();
        try {
            EventDatabase.EventBatch batch = db.getEventBatch(TIMEOUT_MS);
            if (batch == null)
                return;
            boolean success = configSender.send(batch.getJson());
            this.failCount = success ? STATUS_OK : failCount + 1;
            // On success the sent batch's rows are deleted through its last row id; on failure
            // they stay in the store.
            if (success) {
                db.deleteUpToRowId(batch.getLastRowId());
            } else if (failCount < MAX_RETRY && handler != null) {
                Message msg = EventValueFactory.obtainMessage(handler, 0, null, null);
                msg.arg1 = reason;
                handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
            }
        } finally {
            db.unlock();
        }
    }

    public void scheduleReport(int reason) {
        this.failCount = 0;
        if (handler == null)
            return;
        // Drops any pending message, including delayed retries, so only one report request stays
        // queued.
        handler.removeMessages(0);
        Message msg = EventValueFactory.obtainMessage(handler, 0, null, null);
        msg.arg1 = reason;
        handler.sendMessage(msg);
    }

    public void shutdown() {
        scheduler.stop();
        if (handler == null)
            return;
        handler.getLooper().quit();
    }

    public void start2() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                // Looper.prepare must run before the handler is created, because the handler binds
                // to this thread's looper.
                Looper.prepare();
                handler = new ReportHandler();
                Looper.loop();
            }
        };
        thread.start();
        scheduler.start();
    }

    public class ReportHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Exceptions from a report are swallowed so the looper thread keeps running.
            try {
                if (msg.what == 0)
                    reportIfDue(msg.arg1);
            } catch (Exception e) {
            }
        }

        public ReportHandler() {
        }
    }

    public class ConfigSender {
        public final Context context;
        public final TokenStore storage;
        public static final String KEY_DATA = "d";
        public static final String KEY_GLOBAL = "g";
        public static final String KEY_CONFIG = "c";
        public static final String KEY_EVENT_CONFIG = "c";

        public ConfigSender(Context context) {
            this.storage = TokenStore.getInstance(context);
            this.context = context;
        }

        private void putField(ReportRequest request, String key, String value) {
            request.addParam(key, StringEncoder.encode(value));
        }

        /**
         * Returns false without sending when the token or app id is null or blank, or when
         * building the body fails. Otherwise it returns ReportRequest.send's result for a single
         * "data" part.
         */
        public boolean send(String payload) {
            String token = storage.getToken();
            if (token == null || token.trim().length() == 0)
                return false;
            String appId = PreferenceUtils.getAppId(this.context);
            if (appId == null || appId.trim().length() == 0)
                return false;
            List<Pair<String, byte[]>> values = new ArrayList<>();
            JSONObject envelope = new JSONObject();
            try {
                fillConfig(envelope);
            } catch (JSONException e) {
                return false;
            }
            try {
                byte[] envelopeBytes = EventValueFactory.toBytes(envelope.toString());
                byte[] payloadBytes = EventValueFactory.toBytes(payload);
                byte[] all = new byte[4 + envelopeBytes.length + payloadBytes.length];
                // 4-byte big-endian length of the envelope, then the envelope, then the payload
                System.arraycopy(encodeLength(envelopeBytes.length), 0, all, 0, 4);
                System.arraycopy(envelopeBytes, 0, all, 4, envelopeBytes.length);
                System.arraycopy(payloadBytes, 0, all, envelopeBytes.length + 4, payloadBytes.length);
                values.add(new Pair<>("data", all));
            } catch (Exception e) {
                return false;
            }
            ReportRequest req = new ReportRequest(this.context, appId, "EventConfig", TAG);
            putField(req, "token", token);
            if (req.send(null, values)) {
                return true;
            }
            return false;
        }

        private void fillConfig(JSONObject root) throws JSONException {
            JSONObject config = new JSONObject();
            Calendar now = Calendar.getInstance();
            // The zone id is added only when the local raw offset differs from
            // DEFAULT_TIME_ZONE's.
            if (now.getTimeZone().getRawOffset() != EventValueFactory.DEFAULT_TIME_ZONE.getRawOffset()) {
                config.put(KEY_CONFIG, now.getTimeZone().getID());
            }
            config.put(KEY_DATA, EventValueFactory.formatTime(now.getTimeInMillis()));
            config.put(KEY_GLOBAL, PreferenceUtils.getGlobalConfig(this.context));
            // This key equals KEY_CONFIG but sits in the root object, so the two "c" entries never
            // collide.
            root.put(KEY_EVENT_CONFIG, StringEncoder.encode(config.toString()));
        }

        /**
         * For example, 300 becomes {0, 0, 1, 44}.
         */
        private byte[] encodeLength(int length) {
            byte[] bytes = new byte[4];
            bytes[3] = (byte) (length & 0xFF);
            bytes[2] = (byte) (length >> 8 & 0xFF);
            bytes[1] = (byte) (length >> 16 & 0xFF);
            bytes[0] = (byte) (length >> 24 & 0xFF);
            return bytes;
        }
    }
}
