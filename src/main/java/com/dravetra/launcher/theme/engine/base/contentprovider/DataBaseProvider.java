/*
 * Exposes two SQLite tables, one of picture records and one of lock-screen theme records, through
 * a content provider keyed by URI. Each request goes through URI_MATCHER to one of four codes,
 * which picks the table and, for the "/#" forms, adds a row filter taken from the last path
 * segment. DatabaseHelper owns the schema and is built once in onCreate; every CRUD method then
 * opens the database through it. Writes call notifyChange and query cursors register for the
 * request URI, so observers of a table URI also hear about changes to its rows.
 */
package com.dravetra.launcher.theme.engine.base.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dravetra.launcher.theme.engine.base.util.Variables;

import java.util.HashMap;

public class DataBaseProvider extends ContentProvider {

	// ====== 数据库相关设置 ======
	public static final String DATABASE_NAME = "weather_lockcenter.db";

	/**
	 * Raising this number makes onUpgrade drop both tables and recreate them, so every stored row
	 * is lost on upgrade.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * Every URI this provider matches must use this authority; the nested column classes build
	 * their CONTENT_URI values from it.
	 */
	public static final String AUTHORITY = "com.dravetra.launcher.screenlock.base.provider";
	/**
	 * Used both as the URI path segment and as the picture table name.
	 */
	public static final String PIC_PATH = "pic";
	/**
	 * Same string as LockThemeColumns.TABLE_NAME, so the path and the table name stay in step.
	 */
	public static final String LOCK_THEMES_PATH = "locklocalthemes";

	/**
	 * Match codes returned by URI_MATCHER: odd codes mean a whole table, even codes mean a single
	 * row addressed by a trailing number.
	 */
	public static final int PIC_CODE = 1;
	public static final int PIC_ID_CODE = 2;
	public static final int LOCK_THEMES_CODE = 3;
	public static final int LOCK_THEME_ID_CODE = 4;

	public static final UriMatcher URI_MATCHER;
	public static HashMap<String, String> PIC_PROJECTION_MAP;
	public static HashMap<String, String> LOCK_THEMES_PROJECTION_MAP;
	static {
		// NO_MATCH makes any unregistered URI return -1, which every switch below sends to its
		// default branch.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, PIC_PATH, PIC_CODE);
		// "#" only matches a run of digits, so "pic/7" yields PIC_ID_CODE while "pic/abc" matches
		// nothing.
		URI_MATCHER.addURI(AUTHORITY, PIC_PATH + "/#", PIC_ID_CODE);
		URI_MATCHER.addURI(AUTHORITY, LOCK_THEMES_PATH, LOCK_THEMES_CODE);
		URI_MATCHER.addURI(AUTHORITY, LOCK_THEMES_PATH + "/#", LOCK_THEME_ID_CODE);

		// Identity projection maps limit the columns a query can request to those listed, and
		// supply every listed column when the projection is null.
		PIC_PROJECTION_MAP = new HashMap<String, String>();
		LOCK_THEMES_PROJECTION_MAP= new HashMap<String, String>();

		PIC_PROJECTION_MAP.put(PicColumns._ID, PicColumns._ID);
		PIC_PROJECTION_MAP.put(PicColumns.URL_COLUMN, PicColumns.URL_COLUMN);
		PIC_PROJECTION_MAP.put(PicColumns.DATA_COLUMN, PicColumns.DATA_COLUMN);
		PIC_PROJECTION_MAP.put(PicColumns.SIZE_COLUMN, PicColumns.SIZE_COLUMN);
		PIC_PROJECTION_MAP.put(PicColumns.PRIORITY_COLUMN, PicColumns.PRIORITY_COLUMN);
		
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns._ID,  LockThemeColumns._ID);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.THEME_ID_COLUMN, LockThemeColumns.THEME_ID_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.NAME_COLUMN, LockThemeColumns.NAME_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.VERSION_NAME_COLUMN, LockThemeColumns.VERSION_NAME_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.RANK_COLUMN, LockThemeColumns.RANK_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.SIZE_COLUMN, LockThemeColumns.SIZE_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.DOWNLOADS_COLUMN, LockThemeColumns.DOWNLOADS_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.UPDATE_TIME_COLUMN, LockThemeColumns.UPDATE_TIME_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.APP_LOWEST_VERSION_COLUMN, LockThemeColumns.APP_LOWEST_VERSION_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.RESOLUTION_COLUMN, LockThemeColumns.RESOLUTION_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.AUTHOR_COLUMN, LockThemeColumns.AUTHOR_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.SUMMARY_COLUMN, LockThemeColumns.SUMMARY_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.PREVIEW_COUNT_COLUMN, LockThemeColumns.PREVIEW_COUNT_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.THEME_INSTALLED_COLUMN, LockThemeColumns.THEME_INSTALLED_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.THEME_NEED_REINSTALLED_COLUMN, LockThemeColumns.THEME_NEED_REINSTALLED_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.THEME_DEBUG_COLUMN, LockThemeColumns.THEME_DEBUG_COLUMN);
		LOCK_THEMES_PROJECTION_MAP.put(LockThemeColumns.THEME_LAST_MODIFY_TIME_COLUMN, LockThemeColumns.THEME_LAST_MODIFY_TIME_COLUMN);
	}
	
	/**
	 * 插图表
	 * 
	 */
	public static final class PicColumns implements BaseColumns {
		/** default AUTHORITY */
		public static final String AUTHORITY = DataBaseProvider.AUTHORITY;

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + DataBaseProvider.AUTHORITY + "/" + DataBaseProvider.PIC_PATH);
		/**
		 * Table "pic" also has the _ID column from BaseColumns.
		 */
		public static final String URL_COLUMN = "url";
		public static final String DATA_COLUMN = "_data";
		public static final String SIZE_COLUMN = "size";
		public static final String PRIORITY_COLUMN = "priority";
		/**
		 * Ascending by _ID; query() also uses it as the default order for the theme table, which
		 * has its own _ID.
		 */
		public static final String SORT_ORDER_BY_ID = _ID + " ASC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/image";
		public static final String GIF_CONTENT_TYPE = "image/gif";
	}

	/**
	 * 锁屏主题描述表
	 * 
	 */
	public static final class LockThemeColumns implements BaseColumns {
		/** name of the table */
		public static final String TABLE_NAME = "locklocalthemes";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + DataBaseProvider.AUTHORITY + "/" + DataBaseProvider.LOCK_THEMES_PATH);
		/**
		 * Text theme identifier, distinct from the integer _ID; single-row theme URIs filter on
		 * this column rather than on _ID.
		 */
		public static final String THEME_ID_COLUMN = "id";
		public static final String NAME_COLUMN = "name";
		public static final String VERSION_NAME_COLUMN = "versionName";
		public static final String RANK_COLUMN = "rank";
		public static final String SIZE_COLUMN = "size";
		public static final String DOWNLOADS_COLUMN = "downloads";
		public static final String UPDATE_TIME_COLUMN = "updateTime";
		public static final String APP_LOWEST_VERSION_COLUMN = "app_lowest_version";
		public static final String RESOLUTION_COLUMN = "resolution";
		public static final String AUTHOR_COLUMN = "author";
		public static final String SUMMARY_COLUMN = "summary";
		public static final String THEME_DEBUG_COLUMN = "theme_debug";
		public static final String THEME_LAST_MODIFY_TIME_COLUMN = "theme_last_modify_time";
		public static final String PREVIEW_COUNT_COLUMN = "preview_count";
		public static final String THEME_INSTALLED_COLUMN = "theme_installed";
		public static final String THEME_NEED_REINSTALLED_COLUMN = "theme_need_reinstalled";

		/**
		 * Not used by query(), whose default order is _ID.
		 */
		public static final String SORT_ORDER_BY_ID = THEME_ID_COLUMN + " ASC";

		/** default AUTHORITY */
		public static final String AUTHORITY = DataBaseProvider.AUTHORITY;

		/** content type for mulitple items */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + LOCK_THEMES_PATH;

		/** content type for one item */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + LOCK_THEMES_PATH;
	}

	// ====== 数据库操作类 ======
	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The file and version are fixed here, so onCreate and onUpgrade run against
		 * DATABASE_VERSION.
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not yet exist, or when onUpgrade calls it after
		 * dropping the tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// UNIQUE ON CONFLICT REPLACE on url means inserting a second row with an existing
				// url deletes the old row and stores the new one under a fresh _ID.
				db.execSQL("CREATE TABLE " + PIC_PATH + " (" +

				PicColumns._ID + " INTEGER PRIMARY KEY," + PicColumns.URL_COLUMN + " TEXT UNIQUE ON CONFLICT REPLACE," + PicColumns.DATA_COLUMN
						+ " TEXT," + PicColumns.SIZE_COLUMN + " INTEGER, " + PicColumns.PRIORITY_COLUMN + " INTEGER);");

				// The theme id column is also UNIQUE ON CONFLICT REPLACE, so re-inserting theme
				// "12" replaces the stored record rather than failing.
				db.execSQL("CREATE TABLE " + LockThemeColumns.TABLE_NAME + " (" + LockThemeColumns._ID + " INTEGER PRIMARY KEY, "
						+ LockThemeColumns.THEME_ID_COLUMN + " TEXT UNIQUE ON CONFLICT REPLACE, " + LockThemeColumns.NAME_COLUMN + " TEXT,"
						+ LockThemeColumns.AUTHOR_COLUMN + " TEXT, " + LockThemeColumns.VERSION_NAME_COLUMN + " TEXT, "
						+ LockThemeColumns.UPDATE_TIME_COLUMN + " TEXT, " + LockThemeColumns.SUMMARY_COLUMN + " TEXT, "
						+ LockThemeColumns.RANK_COLUMN + " TEXT, " + LockThemeColumns.SIZE_COLUMN + " TEXT, " + LockThemeColumns.DOWNLOADS_COLUMN
						+ " TEXT, " + LockThemeColumns.APP_LOWEST_VERSION_COLUMN + " TEXT, " + LockThemeColumns.RESOLUTION_COLUMN + " TEXT, "
						+ LockThemeColumns.PREVIEW_COUNT_COLUMN + " INTEGER, " + LockThemeColumns.THEME_INSTALLED_COLUMN + " INTEGER, "
						+ LockThemeColumns.THEME_NEED_REINSTALLED_COLUMN + " INTEGER, " + LockThemeColumns.THEME_DEBUG_COLUMN + " INTEGER, "
						+ LockThemeColumns.THEME_LAST_MODIFY_TIME_COLUMN + " INTEGER " + ");");

			} catch (Exception e) {
			}
			// Set after the try block, so it is set even when a CREATE statement throws.
			Variables.paused = true;
		}

		/**
		 * Any rise in version, for example 1 to 2, drops both tables and rebuilds them empty; a
		 * call with equal versions does nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int fromversion, int toversion) {
			if (fromversion < toversion) {
				db.execSQL("DROP TABLE IF EXISTS " + PIC_PATH);
				db.execSQL("DROP TABLE IF EXISTS " + LockThemeColumns.TABLE_NAME);
				onCreate(db);
			}
		}
	}

	// ====== 类成员变量 ======
	public DatabaseHelper databaseHelper;

	/**
	 * 函数功能： 初始化provider
	 */
	@Override
	public boolean onCreate() {
		// Creating the helper does not open the database; that happens on the first
		// getWritableDatabase call in a CRUD method.
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * 函数功能：根据URI删除表中符合条件的数据 输入参数：URI:给定的URI where，selectionArgs:删除条件
	 */
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// The switch below throws for an unmatched URI after this handle has already been opened.
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		int count = 0;
		// Returns the number of rows deleted, which is zero when nothing matches.
		switch (URI_MATCHER.match(uri)) {
			case PIC_CODE:
				count = database.delete(PIC_PATH, where, selectionArgs);
				break;
			case PIC_ID_CODE:
				String notesId = uri.getPathSegments().get(1);
				// For "pic/7" with where "size>0", the clause becomes "_id=7 AND (size>0)"; with
				// an empty where it is just "_id=7".
				count = database.delete(PIC_PATH, PicColumns._ID + "=" + notesId
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
				break;
			case LOCK_THEMES_CODE: {
				count = database.delete(LockThemeColumns.TABLE_NAME, where, selectionArgs);
				break;
			}
			case LOCK_THEME_ID_CODE: {
				String themeId = uri.getPathSegments().get(1);
				// Single-theme deletes compare the path number against the text id column, not
				// _ID.
				count = database.delete(LockThemeColumns.TABLE_NAME, LockThemeColumns.THEME_ID_COLUMN + "=" + themeId
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), selectionArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers of this URI are notified even when zero rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * 函数功能：根据URI返回数据类型
	 */
	@Override
	public String getType(Uri uri) {
		// Collection codes give directory types and single-row codes give item types; a single
		// picture reports "image/gif".
		String ret = "";
		switch (URI_MATCHER.match(uri)) {
			case PIC_CODE:
				ret = PicColumns.CONTENT_TYPE;
				break;
			case PIC_ID_CODE:
				ret = PicColumns.GIF_CONTENT_TYPE;
				break;
			case LOCK_THEMES_CODE:
				ret = LockThemeColumns.CONTENT_TYPE;
				break;
			case LOCK_THEME_ID_CODE:
				ret = LockThemeColumns.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return ret;
	}

	/**
	 * 函数功能：根据URI向数据库增加数据 输入参数：URI ：指定的URI ，ContentValues：要增加的数据
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A null values object returns null before the URI is checked, so an unmatched URI with
		// null values does not throw.
		if (values == null) {
			return null;
		}

		long rowId = 0;
		Uri retUri = null;
		String tableName = "";
		// Only the table URIs are accepted; inserting through a single-row URI such as "pic/5"
		// throws IllegalArgumentException.
		switch (URI_MATCHER.match(uri)) {
			case PIC_CODE:
				tableName = PIC_PATH;
				retUri = PicColumns.CONTENT_URI;
				break;
			case LOCK_THEMES_CODE:
				tableName = LockThemeColumns.TABLE_NAME;
				retUri = LockThemeColumns.CONTENT_URI;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		try {
			// SQLite's insert returns -1 on failure, so a positive rowId means a row was written.
			rowId = database.insert(tableName, null, values);
			if (rowId > 0) {
				// With rowId 5 on the picture table, the result is the table CONTENT_URI followed
				// by "/5".
				retUri = ContentUris.withAppendedId(retUri, rowId);
				// Notifies the new row URI; cursors registered on the table URI also receive it,
				// because their registration covers descendant URIs.
				getContext().getContentResolver().notifyChange(retUri, null);
				return retUri;
			}
		} catch (Exception e) {
			// Any exception, as well as rowId <= 0, ends in a null return with no notification.
			return null;
		}
		return null;
	}

	/**
	 * 函数功能：查询符合条件的数据 输入参数： projection，selection,selectionArgs为查询条件 retuen
	 * Cursor ：返回查询结果
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The builder gets the table, the projection map and, for single-row codes, a fixed WHERE
		// part that SQLiteQueryBuilder combines with the caller's selection by AND.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
			case PIC_CODE:
				qb.setTables(PIC_PATH);
				qb.setProjectionMap(PIC_PROJECTION_MAP);
				break;
			case PIC_ID_CODE:
				qb.setTables(PIC_PATH);
				qb.setProjectionMap(PIC_PROJECTION_MAP);
				// For "pic/3" the fixed filter is "_id=3".
				qb.appendWhere(PicColumns._ID + "=" + uri.getPathSegments().get(1));
				break;
			case LOCK_THEMES_CODE:
				qb.setTables(LockThemeColumns.TABLE_NAME);
				qb.setProjectionMap(LOCK_THEMES_PROJECTION_MAP);
				break;
			case LOCK_THEME_ID_CODE:
				qb.setTables(LockThemeColumns.TABLE_NAME);
				qb.setProjectionMap(LOCK_THEMES_PROJECTION_MAP);
				// Single-theme queries match the path number against the text id column, the same
				// key used by delete and update.
				qb.appendWhere(LockThemeColumns.THEME_ID_COLUMN + "=" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// A null or empty sortOrder falls back to "_id ASC" for both tables.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = PicColumns.SORT_ORDER_BY_ID;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, orderBy);

		// Registers the cursor for change notifications on the request URI, which the notifyChange
		// calls in insert, update and delete trigger.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * 函数功能：根据条件，更新表中符合条件的数据 输入参数： uri,ContentValues为要更新的值，String
	 * selection,selectionArgs为更新条件
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Opened before the URI is checked, the same as in delete.
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		int count = 0;
		switch (URI_MATCHER.match(uri)) {
			case PIC_CODE:
				count = database.update(PIC_PATH, values, selection, selectionArgs);
				break;
			case PIC_ID_CODE:
				String noteId = uri.getPathSegments().get(1);
				// Row URIs combine the id filter with any selection, for example "_id=4 AND
				// (priority>1)".
				count = database.update(PIC_PATH, values,
						PicColumns._ID + "=" + noteId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;
			case LOCK_THEMES_CODE: {
				count = database.update(LockThemeColumns.TABLE_NAME, values, selection, selectionArgs);
				break;
			}
			case LOCK_THEME_ID_CODE: {
				String themeId = uri.getPathSegments().get(1);
				// The same pattern as delete: the path number is matched against the text id
				// column.
				count = database.update(LockThemeColumns.TABLE_NAME, values,
						LockThemeColumns.THEME_ID_COLUMN + "=" + themeId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Notification is sent with the request URI whatever the count, including zero updated
		// rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
