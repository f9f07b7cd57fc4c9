package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition.WeatherProfileItem.HourRange;

/**
 * Queues clips of the voice pack (NAME.pcm in the voice dir: 16 kHz, 16-bit, mono PCM) and joins them into
 * RESULT_FILE, a WAV file. Numbers 0..59 are clips of their own, larger ones are said as tens and units.
 */
public class VoiceBuilder {
    public static final String RESULT_FILE = WeatherVoicePlayer.voiceDir + "voice_result.wav";
    public static final int SAMPLE_RATE = 16000;
    /** The clips queued since reset, in speaking order. */
    public final List<String> clips = new ArrayList<>();

    public VoiceBuilder(Context context) {
    }

    private void add(String... names) {
        Collections.addAll(clips, names);
    }

    private void addNumber(int n) {
        if (n < 0) {
            add("minus");
            n = -n;
        }
        if (n >= 60) {
            add("num_" + n / 10, "num_10");
            n %= 10;
            if (n == 0) {
                return;
            }
        }
        add("num_" + n);
    }

    public void reset() {
        clips.clear();
    }

    public void addPause() {
        add("pause");
    }

    public void addGreeting(HourRange range) {
        add("greet_" + range.name().toLowerCase());
    }

    public void addTimePrefix() {
        add("time_prefix");
    }

    public void addTime(int hour, int minute, HourRange range) {
        add(range == HourRange.DAWN ? "time_dawn" : range == HourRange.NIGHT ? "time_night" : hour < 12 ? "time_am" : "time_pm");
        addNumber(hour > 12 ? hour - 12 : hour);
        add("time_hour");
        if (minute == 0) {
            add("time_sharp");
        } else {
            addNumber(minute);
            add("time_minute");
        }
    }

    public void addCityPrefix() {
        add("city_prefix");
    }

    public void addCity(int cityCode) {
        add("city_" + cityCode);
    }

    /** 0 daytime, 1 night. */
    public void addPeriod(int period) {
        add(period == 0 ? "period_day" : "period_night");
    }

    public void addTomorrowPeriod() {
        add("period_tomorrow");
    }

    public void addDawnPeriod() {
        add("period_dawn");
    }

    public void addWeather(int infoId) {
        add("weather_" + infoId);
    }

    /** 0 the high, 1 the low. */
    public void addTemperatureLabel(int label) {
        add(label == 0 ? "temp_high" : "temp_low");
    }

    public void addTemperature(int temperature) {
        addNumber(temperature);
        add("degree");
    }

    /** 0 light wind, 1 east, 2 south, 3 west, 4 north, 5 southeast, 6 southwest, 7 northwest, 8 northeast. */
    public void addWindDirection(int direction) {
        add("wind_" + direction);
    }

    public void addWindPower(int from, int to) {
        addNumber(from);
        add("wind_to");
        addNumber(to);
        add("wind_level");
    }

    /**
     * Tips: 0 day-night gap, 1 today's high against yesterday, 2 tomorrow's high against today's, 3 the low's drop
     * against last night (these say the degrees), 4 strong UV, 5 dry morning, 6 rain period (value 1..6), 7 strong wind.
     */
    public void addTip(int type, int value) {
        String name = "tip_" + type;
        if (type == 1 || type == 2) {
            name += value > 0 ? "_up" : "_down";
        } else if (type == 6) {
            name += "_" + value;
        }
        add(name);
        if (type < 4) {
            addTemperature(Math.abs(value));
        }
    }

    /** trend: days, change in degrees, 1 for the highs or -1 for the lows. */
    public void addTemperatureTrend(int[] trend) {
        add("trend_prefix");
        addNumber(trend[0]);
        add("trend_days", trend[2] > 0 ? "trend_high" : "trend_low", trend[1] > 0 ? "trend_rise" : "trend_fall");
        addTemperature(Math.abs(trend[1]));
    }

    public void addDefaultEnding() {
        add("ending");
    }

    /** Writes the queued clips into RESULT_FILE; clips missing from the pack are left out. */
    public boolean generate() {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try {
            for (String name : clips) {
                File clip = new File(WeatherVoicePlayer.voiceDir + name + ".pcm");
                if (!clip.isFile()) {
                    DebugLog.log(WeatherVoicePlayer.TAG, "missing clip " + name);
                    continue;
                }
                byte[] data = new byte[(int) clip.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(clip));
                try {
                    in.readFully(data);
                } finally {
                    in.close();
                }
                pcm.write(data);
            }
            if (pcm.size() == 0) {
                return false;
            }
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(pcm.size());
            FileOutputStream out = new FileOutputStream(RESULT_FILE);
            try {
                out.write(h.array());
                pcm.writeTo(out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            DebugLog.e(WeatherVoicePlayer.TAG, "voice build failed", e);
            return false;
        }
    }
}
