/*
 * Loads bitmaps into ImageViews in the background, either from a URL or from a theme item, and
 * keeps both kinds in one 30-entry LRU cache keyed by URL or by package name. loadUrl and loadItem
 * show a cached bitmap if there is one; otherwise they show the placeholder and start a task,
 * which they record per view in urlTasks or itemTasks. Each task removes its own map entry when it
 * ends and puts any usable result in the cache, but only onPostExecute sets it on the view.
 * cancelAll stops every task and empties the cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.obvovan.launcher.widget.clockweather.util.Http;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class BitmapLoader {

	/**
	 * Holds one pending URL task per view; it is replaced when the view is asked for a different
	 * URL.
	 */
	public static Map<ImageView, UrlLoadTask> urlTasks = new HashMap<>();
	/**
	 * Does the same per-view bookkeeping as urlTasks, for theme items keyed by package name.
	 */
	public static Map<ImageView, WeatherItemLoadTask> itemTasks = new HashMap<>();
	/**
	 * LruCache counts each entry as 1 unless sizeOf is overridden, so this holds at most 30
	 * bitmaps. Each bitmap evicted past that is dropped, not recycled, since a view may still draw it.
	 */
	public static BitmapLruCache bitmapCache = new BitmapLruCache(30);

	public static Map getUrlTasks() {
		return urlTasks;
	}

	public static BitmapLruCache getBitmapCache() {
		return bitmapCache;
	}

	public static Map getItemTasks() {
		return itemTasks;
	}

	/**
	 * cancel(true) may interrupt a running download. Because the maps are cleared afterwards, the
	 * later onCancelled callbacks find no entry pointing at their task. A task that already
	 * produced a bitmap can still put it into the cache after the trim.
	 */
	public static void cancelAll() {
		for (Map.Entry<ImageView, UrlLoadTask> entry : urlTasks.entrySet()) {
			UrlLoadTask t = (UrlLoadTask) entry.getValue();
			if (t != null) {
				t.cancel(true);
			}
		}
		for (Map.Entry<ImageView, WeatherItemLoadTask> entry : itemTasks.entrySet()) {
			WeatherItemLoadTask t = (WeatherItemLoadTask) entry.getValue();
			if (t != null) {
				t.cancel(true);
			}
		}
		urlTasks.clear();
		itemTasks.clear();
		// Every entry dropped here passes through entryRemoved.
		synchronized (bitmapCache) {
			bitmapCache.trimToSize(0);
		}
	}

	public static class UrlLoadTask extends AsyncTask<Void, Void, Bitmap> {
		public ImageView view;
		public String url;

		public UrlLoadTask(ImageView view, String url) {
			super();
			this.view = view;
			this.url = url;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Context ctx = WeatherApp.getStoredContext();
			// The disk cache file is named by the URL's hashCode; for example, a hash of -12345
			// gives the file "-12345" in the cache directory.
			String name = String.valueOf(url.hashCode());
			File fp = new File(CachePaths.getCacheDir(), name);
			// A readable cached file is returned with no network access. A file that decodes to
			// null is kept, and the code falls through to the download, which rewrites the file on
			// a 200 response.
			if (fp.exists() && fp.isFile()) {
				try {
					Bitmap b = BitmapFactory.decodeFile(fp.getAbsolutePath());
					if (b != null && !b.isRecycled()) {
						return b;
					}
				} catch (Exception e) {
					// clear
					FileUtils.delete(fp);
				}
			} else {
				FileUtils.delete(fp);
			}
			// Network errors are only printed, so the response stays null and the method returns
			// null, leaving the view on the placeholder.
			HttpResponse response = null;
			try {
				response = fetchResponse(ctx, url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap b = null;
			if (response != null && response.getStatusLine() != null
					&& response.getStatusLine().getStatusCode() == 200) {
				FileOutputStream fos = null;
				try {
					b = BitmapFactory.decodeStream(Http
							.getResponseContent(response));
					// The file is opened before the null check, so a stream that does not decode
					// creates the file and the next line deletes it again. A decoded image is
					// stored as JPEG at quality 100, whatever its source format.
					fos = new FileOutputStream(fp);
					if (b != null) {
						b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} else {
						FileUtils.delete(fp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.delete(fp);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return b;
		}

		private HttpResponse fetchResponse(Context ctx, String url)
				throws ClientProtocolException, IOException {
			HttpGet get = (HttpGet) Http.createRequest(ctx, url, true, true);
			return Http.createHttpClient().execute(get);
		}

		public String getUrl() {
			return url;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			// AsyncTask calls onPostExecute only for tasks that were not cancelled, and this class
			// replaces a task only after cancelling it, so the entry can be removed without
			// checking it.
			getUrlTasks().remove(view);
			if (result != null && !result.isRecycled()) {
				getBitmapCache().put(url, result);
				view.setImageBitmap(result);
			}
		}

		@Override
		public void onCancelled() {
			// A newer task may already be registered for this view, so only an entry that still
			// points at this task is removed.
			if (getUrlTasks().get(view) == this) {
				getUrlTasks().remove(view);
			}
		}

		@Override
		public void onCancelled(Bitmap result) {
			if (getUrlTasks().get(view) == this) {
				getUrlTasks().remove(view);
			}
			// A bitmap that finishes after cancellation still goes into the cache, so a later
			// request for this URL hits it, but it is not shown on the view.
			if (result != null && !result.isRecycled()) {
				getBitmapCache().put(url, result);
			}
		}
	}

	/**
	 * Gets its bitmap from ThemeItem.getBitmap in the background; its cache keys are package
	 * names, which share one namespace with URLs.
	 */
	public static class WeatherItemLoadTask extends AsyncTask<Void, Void, Bitmap> {
		public ImageView view;
		public ThemeItem item;

		public WeatherItemLoadTask(ImageView view, ThemeItem item) {
			super();
			this.view = view;
			this.item = item;
			
		}

		@Override
		public Bitmap doInBackground(Void... params) {
		    return item.getBitmap();		
		}
		

		public String getKey() {
		    if(item !=null){
		    return item.getPackageName();
		    }else{
		        return "";
		    }
		}

		@Override
		public void onPostExecute(Bitmap result) {
			getItemTasks().remove(view);
			if (result != null && !result.isRecycled()) {
				getBitmapCache().put(getKey(), result);
				view.setImageBitmap(result);
			}
		}

		@Override
		public void onCancelled() {
			if (getItemTasks().get(view) == this) {
				getItemTasks().remove(view);
			}
		}

		@Override
		public void onCancelled(Bitmap result) {
			if (getItemTasks().get(view) == this) {
				getItemTasks().remove(view);
			}
			if (result != null && !result.isRecycled()) {
				getBitmapCache().put(getKey(), result);
			}
		}

	}

	public static void loadUrl(ImageView view, String url) {

		if (url == null) {
			view.setImageResource(R.drawable.widget_item_pre_default);
			return;
		}
		// A repeat call for the URL already loading on this view is ignored. A different URL
		// cancels the old task without interrupting it.
		UrlLoadTask t = (UrlLoadTask) getUrlTasks().get(view);
		if (t != null) {
			if (url.equals(t.getUrl())) {
				return;
			} else {
				t.cancel(false);
			}
		}
		Bitmap b = getBitmapCache().get(url);
		if (b != null && !b.isRecycled()) {
			view.setImageBitmap(b);
		} else {
			view.setImageResource(R.drawable.widget_item_pre_default);
			// Drops an entry whose bitmap was already recycled.
			getBitmapCache().remove(url);
			// invoke load
			UrlLoadTask task = new UrlLoadTask(view, url);
			// The task is registered before execute, so a second call for the same URL returns
			// early.
			getUrlTasks().put(view, task);
			task.execute();
		}
	}
	

	public static void loadItem(ImageView view, ThemeItem item) {

		if (item == null) {
			view.setImageResource(R.drawable.widget_item_pre_default);
			return;
		}
		WeatherItemLoadTask t = (WeatherItemLoadTask) getItemTasks().get(view);
		if (t != null) {
			// Follows the same flow as loadUrl, with the package name serving as both the
			// duplicate check and the cache key.
			if (t.getKey().equals(item.getPackageName())) {
				return;
			} else {
				t.cancel(false);
			}
		}
		String key = item.getPackageName();
		Bitmap b = getBitmapCache().get(key);
		if (b != null && !b.isRecycled()) {
			view.setImageBitmap(b);
		} else {
			view.setImageResource(R.drawable.widget_item_pre_default);
			getBitmapCache().remove(key);
			// invoke load
			WeatherItemLoadTask task = new WeatherItemLoadTask(view, item);
			getItemTasks().put(view, task);
			task.execute();
		}
	}

	public static class BitmapLruCache extends LruCache<String, Bitmap> {

		public BitmapLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			// This runs on eviction, remove and replacement by put. The old bitmap is not
			// recycled here, since a view may still be drawing it.
		}
	}
}
