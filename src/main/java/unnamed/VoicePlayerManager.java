/*
 * A process-wide front for WeatherVoicePlayer that starts, prepares and stops voice playback on
 * background threads. Two modes share one player: play marks playback as a time announcement with
 * an alarm id, while prepare starts ordinary playback and reports the outcome through broadcasts.
 * The volatile preparing flag, raised by prepare and playAlarm, makes prepare refuse new requests
 * while a preparation runs. isPlaying and the stop variants tell the modes apart through
 * isTimeAnnounce.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import net.obvovan.clockweather.voice.AlarmReceiver;

public class VoicePlayerManager {
    public static final String TAG = "Clockweather.VoicePlayer";
    public Context context;
    public WeatherVoicePlayer player;
    /**
     * Written from worker threads and read on the caller's thread, hence volatile.
     */
    public volatile boolean preparing;
    public static VoicePlayerManager instance;

    public VoicePlayerManager(Context context) {
        this.preparing = false;
        this.context = context;
        this.player = WeatherVoicePlayer.getInstance(context);
    }

    /**
     * Re-fetches the shared player if the field is null.
     */
    private void ensurePlayer() {
        if (this.player == null) {
            this.player = WeatherVoicePlayer.getInstance(this.context);
        }
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized VoicePlayerManager getInstance(final Context context) {
        if (VoicePlayerManager.instance == null) {
            VoicePlayerManager.instance = new VoicePlayerManager(context);
        }
        return VoicePlayerManager.instance;
    }

    public boolean isPlaying() {
        this.ensurePlayer();
        // Counts only ordinary playback, so a running time announcement reports false.
        return this.player.isPlaying() && !this.player.isTimeAnnounce();
    }

    /**
     * Synchronized so concurrent callers configure the player one at a time. It stops whatever is
     * playing, then starts the announcement on an urgent-audio thread; if canStart is false, that
     * thread ends silently.
     */
    public synchronized void play(final City city, final int n) {
        this.ensurePlayer();
        if (this.player.isPlaying()) {
            this.player.stopVoice();
        }
        this.player.setCity(city);
        this.player.setTimeAnnounce(true);
        this.player.setAlarmId(n);
        new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                if (!VoicePlayerManager.this.player.canStart()) {
                    return;
                }
                VoicePlayerManager.this.player.startVoice();
            }
        }.start();
    }

    /**
     * Runs prepareVoiceFiles off the calling thread with preparing raised, so prepare shows its
     * busy toast meanwhile.
     */
    public void playAlarm(final boolean b) {
        if (this.context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                preparing = true;
                WeatherVoicePlayer.prepareVoiceFiles(context, b);
                VoicePlayerManager.this.preparing = false;
            }
        }.start();
    }

    public void prepare(final City city) {
        if (context == null) {
            return;
        } else if (!WeatherGlobalUtils.isExternalStorageMounted()) {
            AppUtils.showToast(context, context.getString(R.string.voice_check_sdcard_msg));
            return;
        } else if (city != null && player != null) {
            if (preparing) {
                AppUtils.showToast(context, context.getString(R.string.state_preparing_wave));
                return;
            }
            ensurePlayer();
            AlarmReceiver.cancelShownAlarm(context);
            // A second prepare while ordinary playback runs acts as a stop and returns. Only an
            // interrupted time announcement goes on, after broadcasting finish_voice_alert.
            if (player.isPlaying()) {
                player.stopVoice();
                if (!player.isTimeAnnounce()) {
                    return;
                }
                context.sendBroadcast(new Intent("finish_voice_alert"));
            }
            // Raised before the thread starts, so a quick repeat call already sees it.
            preparing = true;
            new Thread() {
                @Override
                public void run() {
                    player.setCity(city);
                    player.setTimeAnnounce(false);
                    // Both branches lower preparing before broadcasting the complete or failed
                    // action.
                    if (player.canStart()) {
                        preparing = false;
                        context.sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_VOICE_PREPARE_COMPLETE"));
                        if (!player.startVoice()) {
                            AppUtils.showToast(context, R.string.mediaplayer_error);
                        }
                    } else {
                        preparing = false;
                        AppUtils.showToast(context, R.string.mediaplayer_prepare_error);
                        context.sendBroadcast(new Intent("net.weather.launcher.widget.clockweather.ACTION_VOICE_PREPARE_FAILED"));
                    }
                }
            }.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stopVoice();
        }
    }

    /**
     * Stops unless a time announcement is playing; when nothing plays, stopVoice is still called.
     */
    public void stopUnlessAlarm() {
        if (player == null) {
            return;
        }

        if (player.isPlaying() && player.isTimeAnnounce())
            DebugLog.log(TAG, "voice alarm is playing");
        else {
            DebugLog.log(TAG, "voice stop play");
            player.stopVoice();
        }
    }

    /**
     * The opposite guard: it stops only ordinary playback that is running, leaving announcements
     * and idle players untouched.
     */
    public void stopIfNotAlarm() {
        if (player == null) {
            return;
        }

        if (player.isPlaying() && !player.isTimeAnnounce()) {
            player.stopVoice();
        }
    }

}
