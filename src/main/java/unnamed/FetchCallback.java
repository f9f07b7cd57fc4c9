/*
 * Holds the url, its hash, the caller's handler and adapter, and the owning cache for one
 * loadAsync request. Response2 results are handed to a DeliverRunnable on the worker handler.
 */
package unnamed;

import android.os.Handler;
import android.widget.BaseAdapter;

public class FetchCallback implements FetchListener
{
    public final String url;
    public final Handler handler;
    public final BaseAdapter adapter;
    public final int keyHash;
    public final BitmapCache cache;
    
    public FetchCallback(BitmapCache cache, String url, Handler handler, BaseAdapter adapter, int keyHash) {
        this.cache = cache;
        this.url = url;
        this.handler = handler;
        this.adapter = adapter;
        this.keyHash = keyHash;
    }
    
    @Override
    public void onResult(Request request,Response response) {
        // Other response types are ignored and leave the pending request in place.
        if(response instanceof Response2) {
            BitmapCache.getWorkerHandler(cache).post(
				new DeliverRunnable(FetchCallback.this, response, request));
		}
    }
}
