package net.obvovan.clockweather.voice;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brother.android.weather.R;

import java.util.Calendar;

/** A voice-weather alarm: time of day, repeat days, and the next time it fires. */
public class Alarm implements Parcelable {
    public int id = -1;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
    public long time;
    public String label;

    public Alarm() {
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minutes = c.get(Calendar.MINUTE);
    }

    /** Reads a row of the alarms table (columns _id, hour, minutes, daysofweek, alarmtime, enabled, message). */
    public Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow("daysofweek")));
        time = c.getLong(c.getColumnIndexOrThrow("alarmtime"));
        enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) == 1;
        label = c.getString(c.getColumnIndexOrThrow("message"));
    }

    public String getLabelOrDefault(Context context) {
        return TextUtils.isEmpty(label) ? context.getString(R.string.voice_alarm_time) : label;
    }

    /** The next time at or after now that this alarm fires. */
    public long nextTime(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DATE, 1);
        }
        for (int i = 0; i < 7 && daysOfWeek.isRepeatSet() && !daysOfWeek.isSet(c); i++) {
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.bits);
        p.writeLong(time);
        p.writeString(label);
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            Alarm a = new Alarm();
            a.id = p.readInt();
            a.enabled = p.readInt() == 1;
            a.hour = p.readInt();
            a.minutes = p.readInt();
            a.daysOfWeek = new DaysOfWeek(p.readInt());
            a.time = p.readLong();
            a.label = p.readString();
            return a;
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /** Repeat days as bits, bit 0 = Monday .. bit 6 = Sunday. */
    public static class DaysOfWeek {
        public int bits;

        public DaysOfWeek(int bits) {
            this.bits = bits;
        }

        public void set(int day, boolean set) {
            bits = set ? bits | (1 << day) : bits & ~(1 << day);
        }

        public boolean isRepeatSet() {
            return bits != 0;
        }

        public boolean isRepeating() {
            return bits != 0;
        }

        public boolean[] getBooleanArray() {
            boolean[] days = new boolean[7];
            for (int i = 0; i < 7; i++) {
                days[i] = (bits & (1 << i)) != 0;
            }
            return days;
        }

        boolean isSet(Calendar c) {
            return (bits & (1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))) != 0;
        }
    }
}
