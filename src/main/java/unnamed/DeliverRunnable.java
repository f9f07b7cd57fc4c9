/*
 * Runs on the cache's worker handler once a fetch answers. If AppUtils2.checkResponse accepts the
 * response, the img bytes are decoded and stored under the url's hash. Message 0 then goes to the
 * callback's handler, and notifyDataSetChanged goes to the main thread when notifyOnLoad is set
 * and an adapter is present. Missing bytes or a rejected response remove the pending request
 * instead.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public class DeliverRunnable implements Runnable
{
    public final FetchCallback callback;
    public final Response response;
    public final Request request;
    
    public DeliverRunnable(final FetchCallback callback, final Response response, final Request request) {
        this.callback = callback;
        this.response = response;
        this.request = request;
    }
    
    @Override
    public void run() {
        boolean valid;
        valid = AppUtils2.checkResponse(request, (Response2)response);
        if(valid){
            byte[] bytes;
            bytes = ((Response2)response).getBytes("img");
            if(bytes != null) {
                BitmapDrawable bitmapDrawabler;
                bitmapDrawabler = new BitmapDrawable(AppUtils2.decodeBitmap(this, bytes));
                // On success the pending entry stays, so loadAsync will not fetch this key again
                // until putBitmap resets the maps.
                BitmapCache.putBitmap(callback.url.hashCode(),bitmapDrawabler.getBitmap());
                if(callback.handler != null){
                    android.os.Message message;
                    message = new android.os.Message();
                    message.what=0;
                    message.obj=callback.url;
                    callback.handler.sendMessage(message);
                }
                if(callback.cache.notifyOnLoad && callback.adapter!=null){
                    // Adapters must be notified on the main thread, so the call is posted to the
                    // main Looper.
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }else{
                if(BitmapCache.getPendingRequests().containsKey(callback.keyHash)){
                    BitmapCache.getPendingRequests().remove(callback.keyHash);
                }
                if(callback.handler != null) {
                    android.os.Message  message = new android.os.Message();
                    message.what=1;
                    message.obj=callback.url;
                    // This failure message goes to the cache's main handler, although it is only
                    // sent when the callback has a handler of its own.
                    BitmapCache.getMainHandler(callback.cache).sendMessage(message);
                }
            }
        }else {
            if(BitmapCache.getPendingRequests().containsKey(callback.keyHash)){
                BitmapCache.getPendingRequests().remove(callback.keyHash);
            }
        }
    }
}
