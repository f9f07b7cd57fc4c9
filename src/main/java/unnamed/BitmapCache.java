/*
 * Keeps decoded bitmaps in a process-wide map keyed by the String.hashCode of their key. Each
 * bitmap is held through a BitmapReference tied to one shared ReferenceQueue, so entries the
 * collector has cleared can be pruned. loadAsync records a PendingRequest per hash and starts
 * ImageFetcher.fetch; the resulting DeliverRunnable stores the bitmap through putBitmap.
 * getDrawableSync and loadBitmap instead read from FileStore on the calling thread. The static
 * maps are only created by the constructor, so getInstance must run before any static method is
 * used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.io.FileNotFoundException;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class BitmapCache{
	public static final int FLAG_ONE=1;
	public static final int FLAG_SIX = 6;
	/**
	 * Once the map holds 100 entries, the next putBitmap empties both maps instead of evicting one
	 * entry.
	 */
	public static final int MAX_SIZE = 100;
	public static final int FLAG_FOUR = 4;
	public static BitmapCache instance=null;
	/**
	 * Keys are hashes, so two keys with equal hashCode share one slot, and putBitmap keeps
	 * whichever bitmap was stored first.
	 */
	public static HashMap<Integer,BitmapReference> bitmapCache;
	public static ReferenceQueue<Bitmap> referenceQueue;
	public static final int NO_VALUE = 0;
	/**
	 * An entry here stops loadAsync from fetching that hash again. DeliverRunnable removes it when
	 * a fetch fails, and a full-cache reset in putBitmap clears it too.
	 */
	public static LinkedHashMap<Integer, PendingRequest> pendingRequests;
	public Handler mainHandler;
	public Handler workerHandler;
	public boolean enabled = true;
    public boolean notifyOnLoad = true;
	
	/**
	 * Every construction replaces the static maps and queue, discarding earlier entries. Both
	 * handlers use the constructing thread's Looper, which must exist, so work posted to
	 * workerHandler also runs on that thread.
	 */
	public BitmapCache(){
	    this.mainHandler = null;
	    this.workerHandler = null;
		bitmapCache = new HashMap<Integer,BitmapReference>();
		BitmapCache.referenceQueue = new ReferenceQueue<Bitmap>();
		BitmapCache.pendingRequests = new LinkedHashMap<Integer, PendingRequest>();
		this.mainHandler = new Handler();
		this.workerHandler = new Handler();
	}

	
	public static LinkedHashMap getPendingRequests() {
		return BitmapCache.pendingRequests;
	}

	public static Handler getMainHandler(final BitmapCache cache) {
		return cache.mainHandler;
	}

	public static Handler getWorkerHandler(final BitmapCache cache) {
		return cache.workerHandler;
	}

	/**
	 * Prunes collected entries first, so only live ones count toward the limit. With 100 left,
	 * storing a 101st key clears everything and leaves just the new entry. An existing key is
	 * never replaced.
	 */
	public static void putBitmap(final int hash, final Bitmap mCacheItem) {
		clearCollected();
        if(BitmapCache.bitmapCache.size() >= MAX_SIZE) {
            BitmapCache.bitmapCache.clear();
            BitmapCache.pendingRequests.clear();
        }
        if(!BitmapCache.bitmapCache.containsKey(hash)) {
            BitmapReference mCacheReference = new BitmapReference(hash, BitmapCache.referenceQueue, mCacheItem);
            bitmapCache.put(hash,mCacheReference);
        }
	}
	
	public static void clearCollected(){
		BitmapReference referencedItem;
		while((referencedItem = (BitmapReference) BitmapCache.referenceQueue.poll()) != null)
        	BitmapCache.bitmapCache.remove(referencedItem.getKey());
	}
	
	/**
	 * Returns null when there is no entry or its bitmap was collected; unlike getDrawableSync, it
	 * never reads storage.
	 */
	public static BitmapDrawable getDrawable(String url){
		BitmapDrawable mDrawable= null;
		if(BitmapCache.bitmapCache.containsKey((url).hashCode())){
			BitmapReference bitmapRef = BitmapCache.bitmapCache.get((url).hashCode());
			Bitmap bitmap = (Bitmap)bitmapRef.get();
			if(bitmap != null)
				mDrawable= new BitmapDrawable(bitmap);
		}
		return mDrawable;
	}
	
	public static int getProgress(int result) {
		int progress = NO_VALUE;
		if(BitmapCache.pendingRequests.containsKey(result)) progress=BitmapCache.pendingRequests.get(result).getProgress();
		return progress;
	}
	
	public static BitmapCache getInstance(){
		if(BitmapCache.instance == null){
			BitmapCache.instance = new BitmapCache();
            AppUtils2.markInitialized();
		}
		return BitmapCache.instance;
	}

    /**
     * Returns null when FileStore has no bytes or decoding yields null. A FileNotFoundException
     * deletes the stored entry for the key and also returns null.
     */
    public static Bitmap loadBitmap(String key) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = FileStore.read(key);
            if (bytes != null) {
                bitmap = AppUtils2.decodeBitmap("ServiceProvider", bytes);
                if (bitmap != null)
                    BitmapCache.putBitmap(key.hashCode(), bitmap);
            }
        } catch (FileNotFoundException e) {
            FileStore.delete(key);
        }
        return bitmap;
    }

	/**
	 * Leaves pendingRequests intact, so keys already requested are still skipped by loadAsync.
	 */
	public void clearAll() {
		clearCollected();
		BitmapCache.bitmapCache.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * Null or empty keys are ignored. Only pendingRequests is checked, not the bitmap map, so at
	 * most one fetch runs per hash until its entry is removed.
	 */
	public synchronized void loadAsync(final String key, final BaseAdapter adapter,
                                       final Handler handler, final int size, final int priority) {
		if(!enabled || key==null || key.equals("")) return;
		final int hash = key.hashCode();
		if(BitmapCache.pendingRequests.get(hash)==null) {
		    final FetchCallback callback = new FetchCallback(this,key,handler,adapter,hash);
		    final PendingRequest request = new PendingRequest(key,size,priority);
			BitmapCache.pendingRequests.put(hash,request);
            ImageFetcher.fetch(key,callback, priority);
		}
	}

    /**
     * Tries the memory entry first, then falls back to loadBitmap on the calling thread; a null
     * key gives null.
     */
    public synchronized BitmapDrawable getDrawableSync(final String key) {
        if(key==null)
            return null;
        final int hash = key.hashCode();
        BitmapDrawable drawable = null;
        if(BitmapCache.bitmapCache.containsKey(hash)) {
            BitmapReference bitmapRef = BitmapCache.bitmapCache.get(hash);
            if(bitmapRef.get() != null)
                drawable = new BitmapDrawable((Bitmap)bitmapRef.get());
        }
        if(drawable == null) {
            Bitmap bitmap = loadBitmap(key);
            if(bitmap != null){
                BitmapCache.putBitmap(hash,bitmap);
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }
}
