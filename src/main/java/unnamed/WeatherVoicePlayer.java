/*
 * Turns the current weather of one city into a spoken announcement and plays it over a looping
 * background track. Static helpers find or unpack the voice clip archive on external storage, and
 * canStart() calls prepareVoiceFiles, then buildVoice(), which queues greeting, time, city,
 * forecast and one tip into the VoiceBuilder and ends with its generate(). startVoice() then plays
 * VoiceBuilder.RESULT_FILE with one MediaPlayer and wb_background.mp3 with another. The result
 * player finishing, either player failing, or a volume fade driven through AlarmHandler ends in
 * stopVoice(), which releases both players and broadcasts that playback ended. A phone listener
 * mutes both players during a call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.voice.AlarmReceiver;
import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

public class WeatherVoicePlayer implements AlarmHandler.MessageCallback {
   /**
    * Shared instance made lazily by getInstance and cleared by release.
    */
   public static WeatherVoicePlayer instance;
   public static String TAG = "WeatherVoiceBroadcast";
   public static final String ACTION_PLAYING = "qihooweather_mediaplayer_playing";
   public static final String ACTION_RELEASED = "qihooweather_mediaplayer_released";
   public static final int FLAG_NONE = 0;
   public static final int FLAG_SET = 1;
   public static final String externalRoot;
   public static final String launcherDir;
   public static final String launcherVoiceDir;
   public static final String noMediaFile;
   public static final String oldSoundZip;
   public static final String[] requiredDirs;
   public static final String screenshotDir;
   public static final String soundZip;
   public static final String soundZip312;
   public static final String weatherDir;
   public static final String voiceDir;
   public AudioManager audioManager;
   /**
    * Last value read from TelephonyManager.getCallState() in startVoice; any value other than 0
    * (idle) makes both new players start muted.
    */
   public int callState;
   public City city = null;
   public PhoneStateListener phoneStateListener;
   public FileInputStream backgroundStream;
   public VoiceBuilder voiceBuilder = null;
   public MediaPlayer backgroundPlayer = null;
   public MediaPlayer resultPlayer = null;
   public Context context = null;
   public AlarmHandler handler = null;
   public FileInputStream resultStream;
   /**
    * Media stream volume saved when a fade starts, or -1 when there is none to restore; stopVoice
    * only restores it when it is not -1.
    */
   public int savedVolume;
   public TelephonyManager telephonyManager;
   /**
    * True from the start of startVoice until stopVoice finishes; the fade loop checks it so a fade
    * stops once playback has ended.
    */
   public boolean playing = false;
   public boolean timeAnnounce = false;
   /**
    * Sent as the alarm_id extra in the end broadcast; stays -1 unless setAlarmId is called.
    */
   public int alarmId = -1;

   static {
      // All voice paths hang off the external storage root, so every location below is fixed when
      // the class loads.
      externalRoot = Environment.getExternalStorageDirectory().getPath();
      launcherDir = externalRoot + "/launcher/";
      launcherVoiceDir = launcherDir + "voice/";
      oldSoundZip = launcherVoiceDir + "/qihooweather.zip";
      weatherDir = externalRoot + "/weather/";
      voiceDir = weatherDir + "voice/";
      screenshotDir = weatherDir + "screenshot/";
      noMediaFile = voiceDir + ".nomedia";
      // ensureDirs creates these paths in this order with mkdirs.
      requiredDirs = new String[]{weatherDir, noMediaFile, voiceDir};
      soundZip = voiceDir + "/qihooweather.zip";
      // If this archive exists it is unpacked first, raises the expected clip count in
      // isVoiceDataReady, and enables the extra tips in addConditionVoice.
      soundZip312 = voiceDir + "/qihooweather_312.zip";
   }

   /**
    * Registers the call listener, keeps the context for later toasts and broadcasts, and sets up
    * the VoiceBuilder and the handler that delivers fade messages to handleMessage.
    */
   public WeatherVoicePlayer(Context context) {
      // mute playback while a call is active, restore the media volume when it ends
      this.phoneStateListener = new PhoneStateListener() {
         @Override
         public void onCallStateChanged(int state, String incomingNumber) {
            try {
               // State 0 is the idle state: back to idle sets both players to the media stream's
               // current level, any other state mutes them.
               if (state == 0) {
                  if (WeatherVoicePlayer.this.context == null) {
                     return;
                  }

                  AudioManager manager = (AudioManager)WeatherVoicePlayer.this.context.getApplicationContext().getSystemService("audio");
                  // setVolume takes a factor from 0 to 1, so the stream level is scaled by its
                  // maximum; for example level 9 of a maximum 15 gives 0.6 for both channels.
                  float volume = (float)(manager.getStreamVolume(3) * 1.0 / manager.getStreamMaxVolume(3));
                  if (WeatherVoicePlayer.this.resultPlayer != null) {
                     WeatherVoicePlayer.this.resultPlayer.setVolume(volume, volume);
                  }

                  if (WeatherVoicePlayer.this.backgroundPlayer != null) {
                     WeatherVoicePlayer.this.backgroundPlayer.setVolume(volume, volume);
                  }
               } else {
                  if (WeatherVoicePlayer.this.resultPlayer != null) {
                     WeatherVoicePlayer.this.resultPlayer.setVolume(0.0F, 0.0F);
                  }

                  if (WeatherVoicePlayer.this.backgroundPlayer != null) {
                     WeatherVoicePlayer.this.backgroundPlayer.setVolume(0.0F, 0.0F);
                  }
               }
            } catch (Exception e) {
            }
         }
      };
      // The listener above is created before this assignment, which is why its idle branch checks
      // for a null context.
      this.context = context;
      this.voiceBuilder = new VoiceBuilder(context);

      try {
         this.telephonyManager = (TelephonyManager)this.context.getApplicationContext().getSystemService("phone");
         // 32 asks for call state changes only; if the telephony service is missing or refuses,
         // the player runs without call handling and startVoice skips the call-state check.
         this.telephonyManager.listen(this.phoneStateListener, 32);
      } catch (Exception e) {
         this.telephonyManager = null;
      }

      this.audioManager = (AudioManager)this.context.getApplicationContext().getSystemService("audio");
      // No fade has saved a volume yet, so stopVoice must not touch the stream volume.
      this.savedVolume = -1;
      this.handler = new AlarmHandler(this);
   }

   /**
    * Copies only the plain files directly inside sourceDir, not subfolders. Each target path is
    * targetDir plus the file name with no separator added, so targetDir must end with one: "/a/b/"
    * with "x.pcm" gives "/a/b/x.pcm". Returns -1 if the source is missing and 0 otherwise, even
    * when single copies fail.
    */
   public static int copyDirFiles(String sourceDir, String targetDir) {
      File source = new File(sourceDir);
      if (!source.exists()) {
         return -1;
      }

      File[] files = source.listFiles();
      File target = new File(targetDir);
      if (!target.exists()) {
         target.mkdirs();
      }

      for (int i = 0; i < files.length; ++i) {
         if (files[i].isFile()) {
            copyFile(files[i].getPath(), targetDir + files[i].getName());
         }
      }

      return 0;
   }

   /**
    * Copies in 1 KB chunks and overwrites any existing target. Returns true only when every byte
    * was written and both streams closed; on any exception it closes whatever was opened and
    * returns false.
    */
   public static boolean copyFile(String sourcePath, String targetPath) {
      InputStream in = null;
      OutputStream out = null;
      try {
         in = new FileInputStream(sourcePath);
         out = new FileOutputStream(targetPath);
         byte[] buffer = new byte[1024];

         while (true) {
            int read = in.read(buffer);
            // A read of -1 marks end of file; the check also stops on 0.
            if (read <= 0) {
               break;
            }

            out.write(buffer, 0, read);
         }

         in.close();
         out.close();
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         if (in != null) {
            try {
               in.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }

         if (out != null) {
            try {
               out.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }

         return false;
      }
   }

   /**
    * Creates the directory and any missing parents when absent and returns the File either way,
    * without reporting whether mkdirs succeeded.
    */
   public static File ensureDir(String path) {
      File dir = new File(path);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      return dir;
   }

   public static void ensureDirs() {
      String[] dirs = requiredDirs;
      for (String dir : dirs) {
         ensureDir(dir);
      }
   }

   /**
    * Only the first caller's context is kept; later calls return the same player until release()
    * sets the instance back to null.
    */
   public static WeatherVoicePlayer getInstance(Context context) {
      if (instance == null) {
         instance = new WeatherVoicePlayer(context);
      }

      return instance;
   }

   private int[] getAlertSoundIds(List<AlertMsg> alerts, boolean hasNewVoicePack) {
      return new int[]{0, 0};
   }

   /**
    * A null or empty alert list both count as no alerts.
    */
   private boolean hasAlerts(WeatherConditionNew condition) {
      List<AlertMsg> alerts = condition.getAlertMsgs();
      return alerts != null && alerts.size() != 0;
   }

   private boolean isExistingFile(String path) {
      File file = new File(path);
      return file.exists() && file.isFile();
   }

   /**
    * The voice data counts as ready only when voiceDir exists, it holds exactly the expected
    * number of files whose names contain ".pcm", and wb_background.mp3 is present. The expected
    * count is 149, or 165 when the _312 archive exists; for example 150 clips with no _312 archive
    * gives false, as does one extra stray .pcm file.
    */
   public static boolean isVoiceDataReady() {
      if (!new File(voiceDir).exists()) {
         return false;
      }

      // the newer voice pack ships more pcm clips
      int expectedCount = 149;
      if (new File(soundZip312).exists()) {
         expectedCount = 165;
      }

      File[] files = new File(voiceDir).listFiles();
      // listFiles returns null when the path is not a readable directory, so that case also
      // reports not ready.
      if (files == null) {
         return false;
      }

      int pcmCount = 0;
      for (int i = 0; i < files.length; ++i) {
         String name = files[i].getName();
         if (name != null && name.contains(".pcm")) {
            ++pcmCount;
         }
      }

      DebugLog.log(TAG, "pcm name count = " + pcmCount);
      boolean countMatches = pcmCount == expectedCount;
      String backgroundPath = voiceDir + "wb_background.mp3";
      boolean hasBackground;
      try {
         hasBackground = new File(backgroundPath).exists();
      } catch (Exception e) {
         e.printStackTrace();
         hasBackground = false;
      }

      return countMatches && hasBackground;
   }

   /**
    * Returns true at once when the data is ready. Otherwise, with storage mounted, it tries the
    * _312 archive, then the plain archive, and last copies the archive from the launcher voice
    * folder into voiceDir and unpacks that copy. A failed unpack of the first two only falls
    * through to the next source, and success is reported without checking isVoiceDataReady again.
    * Toasts appear only when showToast is true.
    */
   public static boolean prepareVoiceFiles(Context context, boolean showToast) {
      if (context == null) {
         return false;
      }

      DebugLog.log("SOUNDZIP", "path =  " + context.getFilesDir().getAbsolutePath());
      if (!isVoiceDataReady()) {
         if (!WeatherGlobalUtils.isExternalStorageMounted()) {
            DebugLog.log("SOUNDZIP", "No sdcard");
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_check_sdcard_msg);
            }

            return false;
         }

         ensureDirs();
         // The newer archive is preferred; if unpacking it throws, the plain archive below is
         // tried next.
         if (new File(soundZip312).exists()) {
            try {
               if (context != null && showToast) {
                  AppUtils.showToast(WeatherApp.getStoredContext(), R.string.voice_dbg_msg_reunzip);
               }

               unzip(soundZip312, voiceDir);
               if (context != null && showToast) {
                  AppUtils.showToast(WeatherApp.getStoredContext(), R.string.voice_dbg_msg_unzip_finish);
               }

               return true;
            } catch (Exception e) {
               DebugLog.log("SOUNDZIP", "unzip failed");
               e.printStackTrace();
               if (context != null && showToast) {
                  AppUtils.showToast(context, R.string.voice_dbg_msg_unzip_err);
               }
            }
         }

         // This File is reused after the copy below, so the later exists() check sees the copied
         // archive.
         File zipFile = new File(soundZip);
         if (zipFile.exists()) {
            try {
               if (context != null && showToast) {
                  AppUtils.showToast(WeatherApp.getStoredContext(), R.string.voice_dbg_msg_reunzip);
               }

               unzip(soundZip, voiceDir);
               if (context != null && showToast) {
                  AppUtils.showToast(WeatherApp.getStoredContext(), R.string.voice_dbg_msg_unzip_finish);
               }

               return true;
            } catch (Exception e) {
               DebugLog.log("SOUNDZIP", "unzip failed");
               e.printStackTrace();
               if (context != null && showToast) {
                  AppUtils.showToast(context, R.string.voice_dbg_msg_unzip_err);
               }
            }
         }

         if (!new File(oldSoundZip).exists()) {
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_no_voice);
            }

            DebugLog.log("SOUNDZIP", "old sound zip not exists");
            return false;
         }

         // The old archive is copied into voiceDir rather than unpacked in place, so the next call
         // finds it as soundZip and skips this step.
         if (!copyFile(oldSoundZip, soundZip)) {
            DebugLog.log("SOUNDZIP", "copy failed");
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_copy_err);
            }

            return false;
         }

         if (!zipFile.exists()) {
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_no_voice);
            }

            DebugLog.log("SOUNDZIP", "new sound zip not exists");
            return false;
         }

         try {
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_reunzip);
            }

            unzip(soundZip, voiceDir);
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_unzip_finish);
            }
         } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("SOUNDZIP", "unzip failed");
            if (context != null && showToast) {
               AppUtils.showToast(context, R.string.voice_dbg_msg_unzip_err);
            }

            return false;
         }
      }

      return true;
   }

   /**
    * Extracts every entry into outPath, which must end with a separator because file names are
    * appended directly; voiceDir does. Empty names and names holding "../" are skipped. Directory
    * entries drop their trailing slash and are created with mkdirs, and a write failure is wrapped
    * in a new Exception and thrown after the output stream is closed.
    */
   public static void unzip(String zipPath, String outPath) throws Exception {
      ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));
      try {

      while (true) {
         ZipEntry entry = zipStream.getNextEntry();
         if (entry == null) {
            zipStream.close();
            return;
         }

         String name = entry.getName();
         // skip empty names and entries that would escape the target directory
         if (!TextUtils.isEmpty(name) && !name.contains("../")) {
            if (entry.isDirectory()) {
               String dirName = name.substring(0, name.length() - 1);
               new File(outPath + File.separator + dirName).mkdirs();
            } else {
               DebugLog.log(TAG, "outPathString = " + outPath + " szName = " + name);
               File file = new File(outPath + name);
               // Existing files are truncated by the FileOutputStream, so unpacking again replaces
               // clips of the same name.
               file.createNewFile();
               FileOutputStream out = new FileOutputStream(file);

               try {
                  byte[] buffer = new byte[1024];

                  while (true) {
                     int read = zipStream.read(buffer);
                     if (read == -1) {
                        break;
                     }

                     out.write(buffer, 0, read);
                     out.flush();
                  }
               } catch (Exception e) {
                  throw new Exception(e);
               } finally {
                  try {
                     out.close();
                  } catch (Exception e) {
                     throw new Exception(e);
                  }
               }
            }
         }
      }
      } finally {
         zipStream.close();
      }
   }

   /**
    * Despite its name, adds tip 1 carrying the day temperature difference from yesterday, and
    * reports false when that difference is 0.
    */
   private boolean addVisibilityVoice(WeatherConditionNew condition) {
      int diff = WeatherTextUtil.getDayTempDiffFromYesterday(condition);
      if (diff != 0) {
         this.voiceBuilder.addTip(1, diff);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Adds the temperature trend only when its first value is above 1, for example {2, ...} adds it
    * and {1, ...} does not.
    */
   private boolean addHumidityVoice(WeatherConditionNew condition) {
      int[] trend = WeatherTextUtil.getTemperatureTrend(condition);
      if (trend[0] > 1) {
         this.voiceBuilder.addTemperatureTrend(trend);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Tries the night temperature difference from yesterday as tip 3 first and only falls back to
    * tomorrow's high temperature difference as tip 2; a zero difference counts as nothing to say.
    */
   private boolean addAirVoice(WeatherConditionNew condition) {
      int diff = WeatherTextUtil.getNightTempDiffFromYesterday(condition);
      if (diff != 0) {
         this.voiceBuilder.addTip(3, diff);
         return true;
      } else {
         diff = WeatherTextUtil.getHighTempDiffTomorrow(condition);
         if (diff != 0) {
            this.voiceBuilder.addTip(2, diff);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Only period codes 1 to 6 are spoken, as tip 6; 0, negatives and 7 or more add nothing.
    */
   private boolean addPrecipitationVoice(WeatherConditionNew condition) {
      int code = WeatherTextUtil.getWeatherPeriodCode(condition);
      if (code > 0 && code < 7) {
         this.voiceBuilder.addTip(6, code);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Adds tip 0 with the day and night temperature difference when it is not 0.
    */
   private boolean addDefaultVoice(WeatherConditionNew condition) {
      int diff = WeatherTextUtil.getDayNightTempDiff(condition);
      if (diff != 0) {
         this.voiceBuilder.addTip(0, diff);
         return true;
      } else {
         return false;
      }
   }

   private boolean addDefaultVoiceFallback(WeatherConditionNew condition) {
      return false;
   }

   /**
    * Adds tip 7 with value 1 when tomorrow counts as strong wind.
    */
   private boolean addAlertTypeVoice(WeatherConditionNew condition) {
      if (WeatherTextUtil.isTomorrowStrongWind(condition)) {
         this.voiceBuilder.addTip(7, 1);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Without a condition or with no alerts both ids stay 0, which leaves the alert-gated tips in
    * addConditionVoice open; with alerts a pause is queued before the tip.
    */
   private int[] buildAlertIds(WeatherConditionNew condition, boolean hasNewVoicePack) {
      int[] alertIds = new int[2];
      if (condition != null && this.hasAlerts(condition)) {
         alertIds = this.getAlertSoundIds(condition.getAlertMsgs(), hasNewVoicePack);
         this.voiceBuilder.addPause();
      }

      return alertIds;
   }

   // adds at most one tip, checked in order of priority
   private boolean addConditionVoice(WeatherConditionNew condition, City city, int[] alertIds, boolean hasNewVoicePack) {
      boolean added = false;
      if (condition != null) {
         if (hasNewVoicePack && alertIds[0] == 0 && this.addPrecipitationVoice(condition)) {
            added = true;
         } else if (this.addVisibilityVoice(condition)) {
            added = true;
         } else if (hasNewVoicePack && this.addHumidityVoice(condition)) {
            added = true;
         } else if (WeatherTextUtil.isUvVeryStrong(condition, this.context)) {
            this.voiceBuilder.addTip(4, 0);
            added = true;
         } else if (this.addAirVoice(condition)) {
            added = true;
         } else if (this.addDefaultVoice(condition)) {
            added = true;
         } else if (hasNewVoicePack && alertIds[1] == 0 && this.addAlertTypeVoice(condition)) {
            added = true;
         } else if (WeatherTextUtil.isMorningDry(condition)) {
            this.voiceBuilder.addTip(5, 0);
            added = true;
         } else {
            this.addDefaultVoiceFallback(condition);
         }
      }

      return added;
   }

   /**
    * Clearing savedVolume here keeps a volume saved by an earlier fade from being restored by the
    * next stopVoice. Fails if the sequence cannot be built or the builder's generate() fails.
    */
   public boolean buildVoice() {
      this.savedVolume = -1;
      if (!this.buildWeatherVoice(this.city)) {
         return false;
      } else if (!this.voiceBuilder.generate()) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * city must be set (setCity) before this runs, since it is read without a null check. With at
    * least two forecasts it speaks greeting, optional time, city, two forecast blocks whose order
    * depends on the hour range, and a tip; otherwise it speaks greeting, time and a default
    * ending. reset() first clears anything queued by an earlier build.
    */
   private boolean buildWeatherVoice(City city) {
      if (this.context == null) {
         return false;
      } else if (this.voiceBuilder == null) {
         return false;
      } else {
         this.voiceBuilder.reset();
         WeatherConditionNew condition = city.getWeatherConditionNew();
         // DAY is the fallback when there is no condition; with one, the range comes from today's
         // forecast.
         WeatherCondition.WeatherProfileItem.HourRange range = WeatherCondition.WeatherProfileItem.HourRange.DAY;
         if (condition != null) {
            WeatherForecastNew todayForecast = condition.getTodayWeatherForecast();
            range = WeatherTextUtil.getHourRange(todayForecast);
            boolean afterSunrise = range == WeatherCondition.WeatherProfileItem.HourRange.DAWN;
            if (afterSunrise) {
               afterSunrise = WeatherTextUtil.isAfterSunrise(todayForecast);
            }

            // DAWN is treated as DAY once the sun is up, so an early morning after sunrise gets
            // the daytime layout.
            if (afterSunrise) {
               range = WeatherCondition.WeatherProfileItem.HourRange.DAY;
            }
         }

         ForecastRangeBuilder.ForecastRange forecastRange = ForecastRangeBuilder.buildForecastRange(range, condition);
         // Both forecast blocks read index 0 and 1, so fewer than two forecasts uses the short
         // announcement below.
         if (forecastRange != null && forecastRange.getForecasts() != null && forecastRange.getForecasts().size() > 1) {
            List<WeatherForecastNew.ForecastInfo> forecasts = forecastRange.getForecasts();
            if (forecastRange.getHourRange() != null) {
               range = forecastRange.getHourRange();
            }

            // Eight pauses of lead-in before the greeting.
            for (int i = 0; i < 8; ++i) {
               this.voiceBuilder.addPause();
            }

            Time now = new Time();
            now.setToNow();
            this.voiceBuilder.addGreeting(range);
            this.voiceBuilder.addPause();
            // The time is only announced here when timeAnnounce is set; the short announcement
            // below always includes it.
            if (this.timeAnnounce) {
               this.voiceBuilder.addTimePrefix();
               this.voiceBuilder.addPause();
               this.voiceBuilder.addTime(now.hour, now.minute, range);
               this.voiceBuilder.addPause();
            }

            this.voiceBuilder.addCityPrefix();
            this.voiceBuilder.addPause();
            int cityCode;
            try {
               // A code that is not a whole number, such as "abc", is logged and spoken as city 0
               // instead of failing the build.
               cityCode = Integer.valueOf(city.getCode());
            } catch (Exception e) {
               DebugLog.log("voice", "city code is not number.");
               cityCode = 0;
            }

            this.voiceBuilder.addCity(cityCode);
            this.voiceBuilder.addPause();

            // DAY: the first forecast is spoken as period 0 with label 0, the second as period 1
            // with label 1, each with its wind.
            if (range == WeatherCondition.WeatherProfileItem.HourRange.DAY) {
               WeatherForecastNew.ForecastInfo first = forecasts.get(0);
               if (first != null) {
                  this.voiceBuilder.addPeriod(0);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(first.getInfoId());
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperatureLabel(0);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperature(first.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(first.getWindDirection());
                  int windPower = this.getWindPowerSoundId(first.getWindPower());
                  // With a power id above 0 both the direction and a power pair are spoken, for
                  // example "4-5" gives 4 and addWindPower(4, 5); otherwise only direction 0 is
                  // spoken and the direction is dropped.
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }

                  this.voiceBuilder.addPause();
               }

               WeatherForecastNew.ForecastInfo second = forecasts.get(1);
               if (second != null) {
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addPeriod(1);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(second.getInfoId());
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperatureLabel(1);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperature(second.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(second.getWindDirection());
                  int windPower = this.getWindPowerSoundId(second.getWindPower());
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }
               }
            } else if (range == WeatherCondition.WeatherProfileItem.HourRange.NIGHT) {
               WeatherForecastNew.ForecastInfo first = forecasts.get(0);
               if (first != null) {
                  this.voiceBuilder.addPeriod(1);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(first.getInfoId());
                  this.voiceBuilder.addTemperatureLabel(1);
                  this.voiceBuilder.addTemperature(first.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(first.getWindDirection());
                  int windPower = this.getWindPowerSoundId(first.getWindPower());
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }

                  this.voiceBuilder.addPause();
               }

               WeatherForecastNew.ForecastInfo second = forecasts.get(1);
               if (second != null) {
                  this.voiceBuilder.addTomorrowPeriod();
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(second.getInfoId());
                  this.voiceBuilder.addTemperatureLabel(0);
                  this.voiceBuilder.addTemperature(second.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(second.getWindDirection());
                  int windPower = this.getWindPowerSoundId(second.getWindPower());
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }
               }
            } else {
               WeatherForecastNew.ForecastInfo first = forecasts.get(0);
               if (first != null) {
                  this.voiceBuilder.addDawnPeriod();
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(first.getInfoId());
                  this.voiceBuilder.addTemperatureLabel(1);
                  this.voiceBuilder.addTemperature(first.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(first.getWindDirection());
                  int windPower = this.getWindPowerSoundId(first.getWindPower());
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }

                  this.voiceBuilder.addPause();
               }

               WeatherForecastNew.ForecastInfo second = forecasts.get(1);
               if (second != null) {
                  this.voiceBuilder.addPeriod(0);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addWeather(second.getInfoId());
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperatureLabel(0);
                  this.voiceBuilder.addPause();
                  this.voiceBuilder.addTemperature(second.getTemperature());
                  this.voiceBuilder.addPause();
                  int windDirection = this.getWindSoundId(second.getWindDirection());
                  int windPower = this.getWindPowerSoundId(second.getWindPower());
                  if (windPower > 0) {
                     this.voiceBuilder.addWindDirection(windDirection);
                     this.voiceBuilder.addWindPower(windPower, windPower + 1);
                  } else {
                     this.voiceBuilder.addWindDirection(0);
                  }
               }
            }

            // The existence of the _312 archive decides whether the extra tips are allowed,
            // matching the clip count expected by isVoiceDataReady.
            boolean hasNewVoicePack = this.isExistingFile(soundZip312);
            this.addConditionVoice(condition, city, this.buildAlertIds(condition, hasNewVoicePack), hasNewVoicePack);
            return true;
         } else {
            // no usable forecast: announce only greeting and time
            Time now = new Time();
            now.setToNow();
            this.voiceBuilder.addGreeting(range);
            this.voiceBuilder.addPause();
            this.voiceBuilder.addTimePrefix();
            this.voiceBuilder.addPause();
            this.voiceBuilder.addTime(now.hour, now.minute, range);
            this.voiceBuilder.addPause();
            this.voiceBuilder.addDefaultEnding();
            return true;
         }
      }
   }

   /**
    * Returns null rather than throwing when the clip is missing in voiceDir; the caller owns and
    * must close the stream.
    */
   private FileInputStream getStream(String name) {
      String path = voiceDir + name;
      FileInputStream stream;
      try {
         File file = new File(path);
         stream = new FileInputStream(file);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         stream = null;
      }

      return stream;
   }

   /**
    * Matches the text exactly against localized string resources in the order shown. Weak wind, no
    * wind and any text that matches none of them all give 0, which the forecast blocks speak as
    * direction 0.
    */
   private int getWindSoundId(String windDirection) {
      DebugLog.log("SoundB", "getWindID weatherProfileItem.getWindDirection() = " + windDirection);
      if (context.getString(R.string.weak_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_weifeng");
         return 0;
      }
      if (context.getString(R.string.wind_no).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_weifeng");
         return 0;
      }
      if (context.getString(R.string.east_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.east_wind");
         return 1;
      }
      if (context.getString(R.string.west_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_xifeng");
         return 3;
      }
      if (context.getString(R.string.north_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_beifeng");
         return 4;
      }
      if (context.getString(R.string.south_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_nanfeng");
         return 2;
      }
      if (context.getString(R.string.southeast_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_dongnanfeng");
         return 5;
      }
      if (context.getString(R.string.southwest_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_xinanfeng");
         return 6;
      }
      if (context.getString(R.string.northeast_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_dongbeifeng");
         return 8;
      }
      if (context.getString(R.string.northwest_wind).equals(windDirection)) {
         DebugLog.log("SoundB", "R.raw.wind_xibeifeng");
         return 7;
      }
      return 0;
   }

   /**
    * Matches on the leading characters, so "5-6" gives 5 and "3" gives 3. Text starting with 1 or
    * 2 other than "10" and "11", such as "2" or "12", gives 0, and a null string throws
    * NullPointerException, so callers must pass a non-null value.
    */
   private int getWindPowerSoundId(String windPower) {
      DebugLog.log("SoundB", "getWindPowerweatherProfileItem.getWindPower() = " + windPower);
      if (windPower.startsWith("3")) {
         return 3;
      }
      if (windPower.startsWith("4")) {
         DebugLog.log("SoundB", "R.raw.wind_weifeng");
         return 4;
      }
      if (windPower.startsWith("5")) {
         DebugLog.log("SoundB", "R.raw.east_wind");
         return 5;
      }
      if (windPower.startsWith("6")) {
         DebugLog.log("SoundB", "R.raw.wind_xifeng");
         return 6;
      }
      if (windPower.startsWith("7")) {
         DebugLog.log("SoundB", "R.raw.wind_beifeng");
         return 7;
      }
      if (windPower.startsWith("8")) {
         DebugLog.log("SoundB", "R.raw.wind_nanfeng");
         return 8;
      }
      if (windPower.startsWith("9")) {
         DebugLog.log("SoundB", "R.raw.wind_dongnanfeng");
         return 9;
      }
      if (windPower.startsWith("10")) {
         DebugLog.log("SoundB", "R.raw.wind_xinanfeng");
         return 10;
      }
      if (windPower.startsWith("11")) {
         DebugLog.log("SoundB", "R.raw.wind_dongbeifeng");
         return 11;
      }
      return 0;
   }

   /**
    * Tells the receiver which alarm finished; sent on completion, on either player's error and
    * when a fade reaches silence.
    */
   private void sendAlarmEndBroadcast() {
      Intent intent = new Intent(this.context, AlarmReceiver.class);
      intent.setAction("net.dynamicui.launcher.widget.clockweather.ALARM_DONE");
      intent.putExtra("alarm_id", this.alarmId);
      if (this.context != null) {
         this.context.sendBroadcast(intent);
      } else {
         DebugLog.log("alarm", "mContext is null-----alarmEnd");
      }
   }

   /**
    * Requires VoiceBuilder.RESULT_FILE from an earlier buildVoice (canStart); without it the
    * players are released and false is returned. A missing background clip only shows a toast and
    * the result still plays. Both players are prepared asynchronously and start themselves in
    * onPrepared, so true means playback was queued, not that sound is playing.
    */
   public boolean startVoice() {
      if (this.voiceBuilder == null) {
         if (this.context != null) {
            AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_builder);
         }

         return false;
      }

      if (this.telephonyManager != null) {
         try {
            // On platforms where reading the call state needs the phone state permission, a
            // refusal leaves callState at its previous value.
            this.callState = this.telephonyManager.getCallState();
         } catch (SecurityException e) { // READ_PHONE_STATE not granted (API 31+)
         }
      }

      // Locked on this, as stopVoice is, so callbacks that call stopVoice cannot release the
      // players while they are being set up here.
      synchronized (this) {
         this.playing = true;
         this.resultPlayer = new MediaPlayer();
         this.backgroundPlayer = new MediaPlayer();
         if (this.callState != 0) {
            if (this.resultPlayer != null) {
               this.resultPlayer.setVolume(0.0F, 0.0F);
            }

            if (this.backgroundPlayer != null) {
               this.backgroundPlayer.setVolume(0.0F, 0.0F);
            }
         }

         try {
            FileInputStream stream = this.getStream("wb_background.mp3");
            this.backgroundStream = stream;
            if (stream == null) {
               if (this.context != null) {
                  AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_back_music);
               }
            } else {
               this.backgroundPlayer.setDataSource(stream.getFD());
               // The background loops until stopVoice releases it; only the result player's end
               // finishes the announcement.
               this.backgroundPlayer.setLooping(true);
               this.backgroundPlayer.setAudioStreamType(3);
               this.backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                  @Override
                  public void onPrepared(MediaPlayer player) {
                     if (WeatherVoicePlayer.this.backgroundPlayer != null) {
                        WeatherVoicePlayer.this.backgroundPlayer.start();
                     }
                  }
               });
               this.backgroundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer player) {
                  }
               });
               this.backgroundPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                  @Override
                  public boolean onError(MediaPlayer player, int what, int extra) {
                     // A background failure ends the whole announcement, including the result
                     // player.
                     WeatherVoicePlayer.this.sendAlarmEndBroadcast();
                     WeatherVoicePlayer.this.stopVoice();
                     return true;
                  }
               });
               this.backgroundPlayer.prepareAsync();
            }
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (IllegalStateException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }

         // Checked after the background player is queued, so stopVoice here also releases that
         // player.
         if (!new File(VoiceBuilder.RESULT_FILE).exists()) {
            if (this.context != null) {
               AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_result_music);
            }

            this.stopVoice();
            return false;
         }

         try {
            FileInputStream stream = new FileInputStream(VoiceBuilder.RESULT_FILE);
            this.resultStream = stream;
            if (stream == null) {
               if (this.context != null) {
                  AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_stream_music);
               }

               return false;
            }

            if (stream.getFD() == null) {
               if (this.context != null) {
                  AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_fd_music);
               }

               return false;
            }

            // MediaPlayer keeps its own copy of the descriptor, which is why the finally block
            // below may close the stream right after prepareAsync is queued.
            this.resultPlayer.setDataSource(this.resultStream.getFD());
            this.resultPlayer.setAudioStreamType(3);
            this.resultPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               @Override
               public void onPrepared(MediaPlayer player) {
                  if (WeatherVoicePlayer.this.resultPlayer != null) {
                     WeatherVoicePlayer.this.resultPlayer.start();
                  }
               }
            });
            this.resultPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer player) {
                  // The end of the spoken result ends the announcement: the receiver is told, then
                  // both players are released.
                  WeatherVoicePlayer.this.sendAlarmEndBroadcast();
                  WeatherVoicePlayer.this.stopVoice();
               }
            });
            this.resultPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
               @Override
               public boolean onError(MediaPlayer player, int what, int extra) {
                  WeatherVoicePlayer.this.sendAlarmEndBroadcast();
                  WeatherVoicePlayer.this.stopVoice();
                  return true;
               }
            });
            this.resultPlayer.prepareAsync();
         } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (this.context != null) {
               AppUtils.showToast(this.context, R.string.voice_dbg_msg_no_file_err);
            }

            return false;
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (this.context != null) {
               AppUtils.showToast(this.context, R.string.voice_dbg_msg_param_err);
            }

            return false;
         } catch (IllegalStateException e) {
            e.printStackTrace();
            if (this.context != null) {
               AppUtils.showToast(this.context, R.string.voice_dbg_msg_state_err);
            }

            return false;
         } catch (IOException e) {
            e.printStackTrace();
            if (this.context != null) {
               AppUtils.showToast(this.context, R.string.voice_dbg_msg_io_err);
            }

            return false;
         } finally {
            // Runs on every path, including the early returns, so the result file is never left
            // open by this method.
            if (this.resultStream != null) {
               try {
                  this.resultStream.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }

         return true;
      }
   }

   /**
    * Restores the volume saved by a fade, releases both players and closes both streams, then
    * marks playback stopped and broadcasts the released action. Calling it again is harmless
    * because every resource is checked for null and nulled after release.
    */
   public void stopVoice() {
      synchronized (this) {
         if (this.audioManager != null && this.savedVolume != -1) {
            this.audioManager.setStreamVolume(3, this.savedVolume, 0);
         }

         synchronized (this) {
            if (this.resultPlayer != null) {
               this.resultPlayer.reset();
               this.resultPlayer.release();
               this.resultPlayer = null;
            }

            if (this.backgroundPlayer != null) {
               this.backgroundPlayer.reset();
               this.backgroundPlayer.release();
               this.backgroundPlayer = null;
            }

            try {
               if (this.resultStream != null) {
                  this.resultStream.close();
                  this.resultStream = null;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

            try {
               if (this.backgroundStream != null) {
                  this.backgroundStream.close();
                  this.backgroundStream = null;
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

            this.playing = false;
            Intent intent = new Intent("qihooweather_mediaplayer_released");
            if (this.context != null) {
               this.context.sendBroadcast(intent);
            }
         }
      }
   }

   @Override
   public void handleMessage(Message message) {
      // Message 0 starts a fade and message 1 is one fade step; other values are ignored.
      switch (message.what) {
      case 0:
         // remember the volume, then start fading out
         this.savedVolume = this.audioManager.getStreamVolume(3);
         this.handler.sendEmptyMessage(1);
         break;
      case 1:
         // lower the volume one step at a time until muted, then stop
         if (!this.playing) {
            break;
         }

         if (this.audioManager.getStreamVolume(3) == 0) {
            this.sendAlarmEndBroadcast();
            this.stopVoice();
         } else {
            this.audioManager.adjustStreamVolume(3, -1, 0);
            if (this.playing) {
               // Removing pending steps first keeps exactly one step queued, so repeated messages
               // do not speed up the fade.
               this.handler.removeMessages(1);
               this.handler.sendEmptyMessageDelayed(1, 300L);
            }
         }
         break;
      default:
      }
   }

   /**
    * Set before playback so the end broadcast carries the alarm's id.
    */
   public void setAlarmId(int alarmId) {
      this.alarmId = alarmId;
   }

   public void setCity(City city) {
      this.city = city;
   }

   /**
    * Read by buildWeatherVoice, so it must be set before canStart to affect the next announcement.
    */
   public void setTimeAnnounce(boolean timeAnnounce) {
      this.timeAnnounce = timeAnnounce;
   }

   public boolean isPlaying() {
      return this.playing;
   }

   /**
    * Prepares the voice files without their own toasts, then builds the announcement; only when
    * both succeed may startVoice be called.
    */
   public boolean canStart() {
      if (!prepareVoiceFiles(this.context, false)) {
         if (this.context != null) {
            AppUtils.showToast(this.context, R.string.voice_dbg_msg_pre_err1);
         }

         return false;
      } else if (!this.buildVoice()) {
         if (this.context != null) {
            AppUtils.showToast(this.context, R.string.voice_dbg_msg_pre_err2);
         }

         return false;
      } else {
         return true;
      }
   }

   public void stopPlayback() {
      this.stopVoice();
   }

   /**
    * Clears the shared instance so getInstance builds a new one, drops pending fade steps, and
    * stops call callbacks by listening with 0. The players are not released here; stopVoice does
    * that.
    */
   public void release() {
      synchronized (this) {
         synchronized (this) {
            if (instance != null) {
               instance.context = null;
            }

            if (this.handler != null) {
               this.handler.removeMessages(1);
               this.handler = null;
            }

            if (this.telephonyManager != null) {
               this.telephonyManager.listen(this.phoneStateListener, 0);
            }

            this.telephonyManager = null;
            this.audioManager = null;
            instance = null;
         }
      }
   }

   public boolean isTimeAnnounce() {
      return this.timeAnnounce;
   }

   public City getCity() {
      return this.city;
   }
}
