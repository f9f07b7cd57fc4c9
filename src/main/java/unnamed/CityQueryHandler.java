/*
 * Answers city lookups against a SQLite database kept under the app's files directory and filled
 * from a bundled raw resource. Each query method opens its own handle through openDatabase, runs
 * its query, and closes the cursor and the database before returning. Exceptions are caught and
 * give an empty list or null. queryCities does a substring search over Chinese and English name
 * columns. findCity resolves a province, city and district triple to one City by trying shorter
 * and shorter name prefixes. getHotspots and getHotCities read fixed tables.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CityQueryHandler {
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    public static final String LOG_TAG = "WeatherWidget.QueryCityHandler";
    public Context context;
    /**
     * Loaded from the special_province_name array on the first findCity call and kept for later
     * calls.
     */
    public String[] specialProvinces;
    public String packageName;

    /**
     * The delegated constructor has already opened the database before packageName is assigned.
     */
    public CityQueryHandler(Context context, String pkgName) {
        this(context);
        this.packageName = pkgName;
    }

    /**
     * Synchronized so that concurrent callers cannot copy or replace the file at the same time.
     * The caller owns the returned handle and must close it.
     */
    private synchronized SQLiteDatabase openDatabase() throws IOException {
        if (this.packageName == null) {
            this.context.getPackageName();
        }
        String dbName = this.context.getFilesDir().getAbsolutePath() + "/databases/cities.db";
        File dbFile = new File(dbName);
        // The databases subdirectory may not exist on first run, and the copy below needs it.
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        SQLiteDatabase db = null;
        // On first run the bundled file is copied and stamped with version 3022000, so later opens
        // can see that it is current.
        if (!dbFile.exists()) {
            FileUtils.copyFile(this.context.getResources().openRawResource(R.raw.cities), dbFile);
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
            db.setVersion(3022000);
        } else {
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
            // A copy stamped below 3022000 is replaced. The handle is closed before the delete so
            // the fresh copy is opened on its own.
            if (db.getVersion() < 3022000) {
                db.close();
                dbFile.delete();
                FileUtils.copyFile(this.context.getResources().openRawResource(R.raw.cities), dbFile);
                db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                db.setVersion(3022000);
            }
        }
        return db;
    }

    /**
     * Opens and closes the database once so that the copy or upgrade happens at construction time.
     * context is set first because openDatabase reads it. Failures are ignored, and each later
     * query tries to open the database again.
     */
    public CityQueryHandler(Context context) {
        this.context = context;
        SQLiteDatabase database;
        try {
            database = openDatabase();
            if (database == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        database.close();
    }

    /**
     * The name is passed as the areaId argument, which queryCities uses as its search term.
     */
    public List<City> searchCities(String cityName) {
        return queryCities(cityName, null);
    }

    /**
     * With a null or empty areaId every row of citys is returned. Otherwise the term is matched as
     * a substring against six name columns.
     */
    public List<City> queryCities(String areaId, String districtId) {
        List<City> citys = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            String basesql = "select areaid, province, city, district from citys";
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(areaId)) {
                // For example, the term "Bei" becomes "%Bei%" and is bound once for each of the
                // six columns. % or _ typed into the term act as LIKE wildcards.
                String pattern = "%" + areaId + "%";
                basesql = "select areaid, province, city, district from citys where district like ?"
                        + " or city like ? or province like ?"
                        + " or district_en like ? or city_en like ? or province_en like ?";
                selectionArgs = new String[]{pattern, pattern, pattern, pattern, pattern, pattern};
            }
            cursor = db.rawQuery(basesql, selectionArgs);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int districtColumn = cursor.getColumnIndexOrThrow("district");
                int cityColumn = cursor.getColumnIndexOrThrow("city");
                int provinceColumn = cursor.getColumnIndexOrThrow("province");
                int areaidColumn = cursor.getColumnIndexOrThrow("areaid");
                do {
                    String district = cursor.getString(districtColumn);
                    String cityName = cursor.getString(cityColumn);
                    String cityId = cursor.getString(areaidColumn);
                    // City takes its arguments in the order district, city, province, areaid.
                    // findCity uses the same order.
                    citys.add(new City(district, cityName, cursor.getString(provinceColumn), cityId));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return citys;
    }

    /**
     * Returns null when all three names are empty, when nothing matches, or on an exception.
     * Errors that are not Exceptions are rethrown after cleanup.
     */
    public synchronized City findCity(String provinceName, String cityName, String districtName) {
        int i;
        int j;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName) && TextUtils.isEmpty(districtName)) {
            return null;
        }
        try {
            db = openDatabase();
            // Null parts become "" so that the string operations below cannot throw.
            String province = provinceName == null ? "" : provinceName;
            String city = cityName == null ? "" : cityName;
            String district = districtName == null ? "" : districtName;
            if (this.specialProvinces == null) {
                this.specialProvinces = this.context.getResources().getStringArray(R.array.special_province_name);
            }
            // Province is replaced by the first special name it starts with. For example, if "X"
            // is in the array, "X province" becomes "X".
            for (i = 0; i < this.specialProvinces.length; i++) {
                if (province.startsWith(this.specialProvinces[i])) {
                    province = this.specialProvinces[i];
                    break;
                }
            }
            // Search order is district, then city, then province. The first level that yields any
            // match wins.
            String[] strings = new String[3];
            strings[0] = district;
            strings[1] = city;
            strings[2] = province;
            String[] countyStrings = strings;
            boolean isOnlyCity = "".equals(district) && !"".equals(city);
            List<City> matchedCities = new ArrayList<>();
            String locationCounty = null;
            // Without a district, start the search at the city level
            i = isOnlyCity ? 1 : 0;
            while (i < 3) {
                locationCounty = countyStrings[i];
                // Try ever shorter prefixes of the name, down to two characters
                for (j = 0; j < locationCounty.length() && locationCounty.length() - j != 1; j++) {
                    // The previous attempt's cursor is closed before it is replaced.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Every level, city and province included, is matched only against the
                    // district column.
                    cursor = db.query("citys", new String[]{"areaid", "province", "city", "district"}, "district like ?", new String[]{"%" + locationCounty.substring(0, locationCounty.length() - j) + "%"}, null, null, null);
                    while (cursor != null && cursor.moveToNext()) {
                        matchedCities.add(new City(cursor.getString(3), cursor.getString(2), cursor.getString(1), cursor.getString(0)));
                    }
                    // Matching stops at the longest prefix that returns rows.
                    if (!matchedCities.isEmpty()) {
                        break;
                    }
                }
                if (!matchedCities.isEmpty()) {
                    break;
                }
                i++;
            }
            if (matchedCities.isEmpty()) {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                return null;
            }
            City city2;
            int size = matchedCities.size();
            // Candidates are narrowed first by city name: the full name, then the name minus its
            // last character. A candidate passes if its getName() starts with the term or the term
            // starts with its name. The first candidate to pass in list order is returned. An
            // empty city skips this step.
            for (i = 0; i < 2 && i < city.length(); i++) {
                for (j = 0; j < size; j++) {
                    city2 = matchedCities.get(j);
                    String cityMatch = city.substring(0, city.length() - i);
                    if (city2.getName().startsWith(cityMatch)) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                        return city2;
                    } else if (cityMatch.startsWith(city2.getName())) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                        return city2;
                    }
                }
            }
            // If no city check passed, the same two-step prefix test is applied to the province
            // against getParentName().
            for (i = 0; i < 2 && i < province.length(); i++) {
                for (j = 0; j < size; j++) {
                    city2 = matchedCities.get(j);
                    String provinceMatch = province.substring(0, province.length() - i);
                    if (city2.getParentName().startsWith(provinceMatch)) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                        return city2;
                    } else if (provinceMatch.startsWith(city2.getParentName())) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                        return city2;
                    }
                }
            }
            // When neither check picks a candidate, the first matched row is returned.
            city2 = matchedCities.get(0);
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return city2;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return null;
    }

    /**
     * Builds each City from the spots and code columns. District and province are left null.
     */
    public List<City> getHotspots() {
        List<City> cities = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            cursor = db.rawQuery("select * from hotspots", null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The index is not kept, but if the city column is missing this call throws and
                // the method returns an empty list.
                cursor.getColumnIndexOrThrow("city");
                int spots = cursor.getColumnIndexOrThrow("spots");
                int code = cursor.getColumnIndexOrThrow("code");
                do {
                    String name2 = cursor.getString(spots);
                    cities.add(new City(null, name2, null, cursor.getString(code)));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return cities;
    }

    /**
     * Reads the name and code columns of the hotcity table into Cities whose district and province
     * are null.
     */
    public List<City> getHotCities() {
        List<City> cities = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            cursor = db.rawQuery("select * from hotcity", null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int name = cursor.getColumnIndexOrThrow("name");
                int code = cursor.getColumnIndexOrThrow("code");
                do {
                    String name2 = cursor.getString(name);
                    cities.add(new City(null, name2, null, cursor.getString(code)));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return cities;
    }
}
