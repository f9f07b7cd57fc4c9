/*
 * Loads the phone-number rows of the device's contacts into a cached map in the background and
 * hands the result to a callback. It also opens the SMS compose screen for a list of numbers and
 * decodes a contact's photo. loadContacts returns the cache once it is filled; otherwise it starts
 * at most one AsyncTask, guarded by contactsLock and the loading flag. The task's onPostExecute
 * then fills the cache and notifies the stored listener.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.obvovan.clockweather.contact.ContactSelectFragment.ContactInfo;

public class ContactLoader {

	public static final String SMS_CONTENT_KEY = "share_sms_content";

	public static ContactLoader instance = null;

	public static final Object INSTANCE_LOCK = new Object();

	private Context context = null;

	private Map<String, List<ContactInfo>> contacts = new HashMap();

	public Object contactsLock = new Object();

	private boolean loading = false;

	private LoadCallback listener = null;

	public AsyncTask<Void, Void, Map<String, List<ContactInfo>>> loadTask = null;

	public static final int TYPE_ALL = 0;

	public static final int TYPE_NAME = 1;

	public static final int TYPE_PHONE = 2;

	public static final int TYPE_PHOTO = 3;

	public static final int TYPE_SORT = 4;

	public static final String PROJECTION_SORT[] = {
			"display_name",
			"contact_id",
			"data1",
			"photo_id", "sort_key" };

	public static final String PROJECTION_BASIC[] = {
			"display_name",
			"contact_id",
			"data1",
			"photo_id" };

	/**
	 * Matches a whole string whose last character is a digit.
	 */
	public static final Pattern DIGIT_SUFFIX_PATTERN = Pattern.compile(".*[0-9]{1}$");

	public ContactLoader(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance with double-checked locking under INSTANCE_LOCK. The context from the
	 * first call is kept for every later caller.
	 */
	public static ContactLoader getInstance(Context context) {
		if (instance == null)
			synchronized (INSTANCE_LOCK) {
				if (instance == null)
					instance = new ContactLoader(context);
			}
		return instance;
	}

	/**
	 * Returns 1 and does nothing when receivers is null or content is empty. Otherwise it starts
	 * the activity and returns 0; {"123","456"} becomes the URI smsto:123,456.
	 */
	public static int sendSms(String receivers[], String content, Context context) {
		if (receivers == null || TextUtils.isEmpty(content))
			return 1;
		StringBuilder sb = new StringBuilder();
		sb.append("smsto:");
		for (int i = 0; i < receivers.length; i++) {
			sb.append(receivers[i]);
			if (i != receivers.length - 1)
				sb.append(",");
		}

		Uri to = Uri.parse(sb.toString());
		Intent sms_intent = new Intent("android.intent.action.SENDTO", to);
		sms_intent.putExtra("sms_body", content);
		context.startActivity(sms_intent);
		return 0;
	}

	/**
	 * Returns the cached map if it is non-empty. Otherwise it returns null and the data arrives
	 * through the callback. A call made while a load is running starts no new task, but its
	 * non-null listener replaces the stored one, so only the last listener hears onLoaded or
	 * onCancel.
	 */
	public Map<String, List<ContactInfo>> loadContacts(LoadCallback listener) {
		synchronized (contactsLock) {
			if (contacts.isEmpty()) {
				if (!loading) {
					loading = true;
					(loadTask = new AsyncTask<Void, Void, Map<String, List<ContactInfo>>>() {

						@Override
						protected Map<String, List<ContactInfo>> doInBackground(Void params[]) {
							loading = true;
							Map result = null;
							try {
								result = queryContacts(context);
							} catch (Exception e) {
							}
							return result;
						}

						// A null result from a failed query keeps the old cache, but the listener
						// still gets onLoaded with null.
						protected void onPostExecute(Map<String, List<ContactInfo>> result) {
							loading = false;
							if (result != null)
								contacts = result;
							if (ContactLoader.this.listener != null)
								ContactLoader.this.listener.onLoaded(result);
						}

						protected void onCancelled() {
							super.onCancelled();
							loading = false;
							if (ContactLoader.this.listener != null)
								ContactLoader.this.listener.onCancel();
						}

					}).execute(new Void[0]);
				}
				if (listener != null) {
					this.listener = listener;
					listener.onStart();
				}
				return null;
			} else {
				return contacts;
			}
		}
	}

	/**
	 * Both projections put name, contact id, number and photo id at indexes 0 to 3, which the loop
	 * reads; sort_key is only requested on API 11 and up. Rows with an empty number are skipped,
	 * and a null resolver or any exception yields null instead of a partial map.
	 */
	public static Map<String, List<ContactInfo>> queryContacts(Context context) {
		Map result = new HashMap();
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null)
				return null;
			Cursor c = null;
			if (android.os.Build.VERSION.SDK_INT >= 11)
				c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION_SORT, null, null,
						"display_name COLLATE LOCALIZED ASC");
			else
				c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION_BASIC, null, null,
						"display_name COLLATE LOCALIZED ASC");
			while (c.moveToNext()) {
				String mName = c.getString(0);
				long mContactId = c.getLong(1);
				String mPhoneNum = c.getString(2);
				long mPhotoId = c.getLong(3);
				if (TextUtils.isEmpty(mPhoneNum))
					continue;
				ContactInfo info = new ContactInfo();
				info.contact_id = mContactId;
				info.mFullName = mName;
				info.mPhoneNum = mPhoneNum;
				info.mPhotoId = mPhotoId;
				MapUtils.addContact(info, result);
			}

			c.close();
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when decoding fails, including on OutOfMemoryError. The stream is closed in
	 * every case.
	 */
	public static Bitmap loadContactPhoto(Context context, long contactId) {
		Uri uri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI,
				contactId);
		InputStream is = android.provider.ContactsContract.Contacts.openContactPhotoInputStream(
				context.getContentResolver(), uri);
		Bitmap img = null;
		try {
			img = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
				}
		}
		return img;
	}

	public Map<String, List<ContactInfo>> getContacts() {
		return contacts;
	}

	public void cacheContacts(String accountName, Map<String, List<ContactInfo>> contacts) {
		MapUtils.put(this.contacts, accountName, contacts);
	}

	/**
	 * onStart fires when loadContacts begins waiting, onCancel when the task is cancelled, and
	 * onLoaded with the map, which may be null.
	 */
	public static interface LoadCallback {

		public abstract void onStart();

		public abstract void onCancel();

		public abstract void onLoaded(Map<String, List<ContactInfo>> map);
	}

}
