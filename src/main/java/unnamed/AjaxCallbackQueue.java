/*
 * Gathers callbacks that wait on one shared load and notifies them together. The first addCallback
 * on an empty queue creates the set and calls startLoading; later calls only join the set.
 * notifyFailure or notifyComplete calls each waiting callback in insertion order and then drops
 * the set, so the next addCallback starts a new load.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.AbstractAjaxCallback;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.http.HttpRequest;

public abstract class AjaxCallbackQueue {
   public LinkedHashSet<AbstractAjaxCallback<?, ?>> pendingCallbacks;

   public synchronized void addCallback(AbstractAjaxCallback<?, ?> callback) {
      // A null set means no load is running; because the method is synchronized, a concurrent add
      // sees the new set and cannot start a second load.
      if (this.pendingCallbacks == null) {
         this.pendingCallbacks = new LinkedHashSet<>();
         this.pendingCallbacks.add(callback);
         this.startLoading();
         return;
      }

      // A callback already in the set is not added again, so it is notified only once.
      this.pendingCallbacks.add(callback);
   }

   public String transformUrl(String url) {
      return url;
   }

   public String transformKey(String key) {
      return key;
   }

   public synchronized void notifyFailure(Context context, int code, String message) {
      if (this.pendingCallbacks != null) {
         Iterator<AbstractAjaxCallback<?, ?>> iterator = this.pendingCallbacks.iterator();

         while(iterator.hasNext()) {
            iterator.next().C(code, message);
         }

         this.pendingCallbacks = null;
      }
   }

   public synchronized void notifyComplete(Context context) {
      if (this.pendingCallbacks != null) {
         Iterator<AbstractAjaxCallback<?, ?>> iterator = this.pendingCallbacks.iterator();

         while(iterator.hasNext()) {
            iterator.next().f(context);
         }

         this.pendingCallbacks = null;
      }
   }

   public void onCleanup() {
   }

   public void onConnected(AbstractAjaxCallback<?, ?> callback, HttpURLConnection connection) {
   }

   public void onRequestSent(AbstractAjaxCallback<?, ?> callback, HttpRequest request) {
   }

   public abstract boolean shouldRun(AbstractAjaxCallback<?, ?> callback);

   public abstract void startLoading();

   public abstract boolean isReady();

   public abstract boolean handleResult(AbstractAjaxCallback<?, ?> callback, AjaxResult result);
}
