/*
 * Follows the voice pack from download to playback. The voice singletons are cleared first and
 * "voice.pack.url" is pointed at the weather test server. ForegroundVoice.checkAndPrepareVoice is
 * then called three times. Without storage room, the confirmed dialog only toasts. With room, it
 * starts the download action, whose service queues a DownloadManager request that Start.download
 * completes. With the pack present, it starts the play action. The player must then be playing
 * clips for the city, and the joined wav must be a 44-byte header plus the clips' pcm bytes.
 */
package net.obvovan.clockweather.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;
import com.brother.android.weather.Start;
import com.dravetra.launcher.dialog.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.VoiceBuilder;
import unnamed.VoicePlayerManager;
import unnamed.WeatherVoicePlayer;

/** J13: the voice pack is downloaded from the server, then today's weather of a fetched city is spoken. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundVoiceTest {
    /**
     * Action of the service start that begins the pack download.
     */
    static final String DOWNLOAD = "net.weather.clockweather.ACTION_START_DOWNLOAD";
    final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service with the intent the app started it with. */
    void runService(String action) {
        // Discards started services until one has the given action. If none does,
        // getNextStartedService returns null and getAction throws, so the action must already have
        // been started.
        Intent intent;
        while (!action.equals((intent = shadowOf(app).getNextStartedService()).getAction())) {
        }
        Robolectric.buildService(WeatherServiceNew.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void downloadsThePackAndSpeaksTheWeather() throws Exception {
        // A mounted card lets the check go on to the free-space test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VoicePlayerManager.instance = null; // singletons outlive the previous test's app
        WeatherVoicePlayer.instance = null;
        try (StoredCity cities = new StoredCity(app)) {
            // The pack URL reuses the weather server's address, so voice.zip is requested from it,
            // as checked below.
            String server = System.getProperty("weather.api.url");
            System.setProperty("voice.pack.url", server);
            City city = cities.add("北京", "101010100");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // no pack yet: the download dialog, confirmed; first without room on the card
            ForegroundVoice.checkAndPrepareVoice(false, activity, true, city);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(app.getString(R.string.voice_check_sdcard_size), ShadowToast.getTextOfLatestToast());
            // Drains all started services and fails if any of them is the download start.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) assertNotEquals(DOWNLOAD, i.getAction());
            // Gives the external storage directory free and available blocks, so the second
            // attempt passes the size check.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
            ForegroundVoice.checkAndPrepareVoice(false, activity, true, city);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            runService(DOWNLOAD);
            DownloadManager dm = app.getSystemService(DownloadManager.class);
            // Waits up to about 2 s for the service to enqueue its request.
            for (int i = 0; i < 100 && shadowOf(dm).getRequestCount() == 0; i++) Thread.sleep(20);
            // the system's download manager: fetch the file and tell the app
            assertTrue(Start.download(app));
            // Request ids are not known in advance, so this scans upward from 0 to the first one
            // enqueued.
            long id = 0;
            while (shadowOf(dm).getRequest(id) == null) id++;
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            assertEquals(server + "/voice.zip", shadowOf(request).getUri().toString());
            // Lets the app handle the download's completion before the destination is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(ForegroundVoice.ZIP_312_PATH, shadowOf(request).getDestination().getPath());
            // the pack is there: play
            ForegroundVoice.checkAndPrepareVoice(false, activity, true, city);
            // With the pack in place, the same call now leads to the play action, which
            // runServices runs on WeatherServiceNew.
            runService("net.dynamicui.launcher.ACTION_PLAY_OR_STOP_VOICE");
            VoicePlayerManager manager = VoicePlayerManager.getInstance(app);
            // Waits up to about 4 s for playback to start.
            for (int i = 0; i < 200 && !manager.player.isPlaying(); i++) Thread.sleep(20);
            assertTrue(manager.player.isPlaying());
            // the clips said (time of day decides which forecasts), joined into the wav that plays
            List<String> clips = manager.player.voiceBuilder.clips;
            // The clip list must name the city by its code, include "degree", and have exactly two
            // "weather_" clips.
            assertTrue(clips.toString(), clips.contains("city_101010100") && clips.contains("degree")
                    && clips.stream().filter(c -> c.startsWith("weather_")).count() == 2);
            long pcm = 0;
            // Sums the pcm file of each clip; a clip with no file adds 0.
            for (String clip : clips) pcm += new File(WeatherVoicePlayer.voiceDir + clip + ".pcm").length();
            byte[] wav = Files.readAllBytes(new File(VoiceBuilder.RESULT_FILE).toPath());
            assertEquals("RIFF", new String(wav, 0, 4));
            // The wav is the 44-byte RIFF header followed by the raw pcm, so clips totalling 10000
            // bytes give 10044.
            assertEquals(44 + pcm, wav.length);
        } finally {
            // Cleared in finally so a later test never reads this URL.
            System.clearProperty("voice.pack.url");
        }
    }
}
