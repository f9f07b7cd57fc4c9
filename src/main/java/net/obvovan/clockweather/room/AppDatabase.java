/*
 * Room database holding three ad tables, opened by create under a fixed file name with the upgrade
 * step from schema 1 to 2. Besides the DAOs it keeps a change listener: setListener creates or
 * drops a Handler, and scheduleNotify posts a delayed task on it that calls the listener.
 */
package net.obvovan.clockweather.room;

import android.content.Context;
import android.os.Handler;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import net.obvovan.clockweather.room.dao.HomePageLuckAdDao;
import net.obvovan.clockweather.room.dao.HomePageTopAdDao;
import net.obvovan.clockweather.room.dao.WeatherDetailPageLuckAdDao;
import net.obvovan.clockweather.room.entity.HomePageLuckAd;
import net.obvovan.clockweather.room.entity.HomePageTopAd;
import net.obvovan.clockweather.room.entity.WeatherDetailPageLuckAd;

@Database(
        entities = {HomePageLuckAd.class, WeatherDetailPageLuckAd.class, HomePageTopAd.class},
        version = 2,
        exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public static final String DB_NAME = "mr_weather_room";

    public abstract HomePageLuckAdDao getHomePageLuckAdDao();

    public abstract WeatherDetailPageLuckAdDao getWeatherDetailPageLuckAdDao();

    public abstract HomePageTopAdDao getHomePageTopAdDao();

    // Each call builds a new database instance; upgrading from version 1 runs MIGRATION_1_2
    // instead of throwing.
    public static AppDatabase create(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, DB_NAME)
                .addMigrations(MIGRATION_1_2)
                .build();
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Columns and constraints here have to match what Room expects for the HomePageTopAd
            // entity, or Room's schema check rejects the upgraded database.
            String createSql = "CREATE TABLE home_page_top_ad (id INTEGER NOT NULL PRIMARY KEY, iconUrl TEXT, title TEXT, landingUrl TEXT, priority INTEGER NOT NULL DEFAULT 0)";
            database.execSQL(createSql);
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String createSql = "CREATE TABLE recent_goods (goods_id INTEGER NOT NULL PRIMARY KEY, mall_pkg TEXT, mall_name TEXT, timestamp INTEGER NOT NULL DEFAULT -1, frequency INTEGER NOT NULL DEFAULT 0, coupon_money INTEGER NOT NULL DEFAULT 0, coupon_status INTEGER NOT NULL DEFAULT 0, has_shown INTEGER NOT NULL DEFAULT 0)";
            database.execSQL(createSql);
        }
    };

    public interface ChangeListener {
        void onChanged();
    }

    public ChangeListener mListener;

    public Handler mHandler;
    public Runnable mNotifyTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onChanged();
            }
        }
    };

    // Removing before posting debounces: several calls within 150 ms collapse into one onChanged,
    // fired 150 ms after the last call; with no listener set there is no handler, so nothing is
    // posted.
    private void scheduleNotify() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mNotifyTask);
            mHandler.postDelayed(mNotifyTask, 150L);
        }
    }

    public void setListener(ChangeListener l) {
        mListener = l;
        if (l == null) {
            // Clearing the listener also cancels any pending notify task before the handler is
            // dropped.
            if (mHandler != null) {
                mHandler.removeCallbacks(mNotifyTask);
                mHandler = null;
            }
        } else {
            if (mHandler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so setListener
                // must run on a thread that has one, and onChanged runs there.
                mHandler = new Handler();
            }
        }
    }
}
