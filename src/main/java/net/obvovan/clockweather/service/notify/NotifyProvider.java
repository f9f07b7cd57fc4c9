/*
 * Content provider that holds no data: query, insert and getType return null, delete and update
 * report zero rows, and onCreate returns false, which tells the system the provider did not load.
 */
package net.obvovan.clockweather.service.notify;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class NotifyProvider extends ContentProvider {

	public static final String[] CITY_PROJECTION = new String[] {
		"_id",
		"city_code"
	};

	/**
	 * Column names for a notification row: its city code, type, local flag, title, content, links,
	 * and publish and expire times.
	 */
	public static final String[] NOTIFY_PROJECTION = new String[] {
		"_id",
		"city_code",
		"type",
		"is_local",
		"title",
		"content",
		"url",
		"thumb_url",
		"publish_time",
		"expire_time",
	};
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
