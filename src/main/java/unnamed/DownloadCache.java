/*
 * Runs file downloads on the disk executor and keeps at most one recorded task per file name.
 * enqueueIfAbsent records a task under its file name and starts it only if that name is not
 * already present; submit starts a task without recording it. removeEntry and clearAll cancel
 * recorded tasks and drop them. Every map access happens under the shared lock, including the
 * removal each task makes when run finishes.
 */
package unnamed;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadCache {
   public static DownloadCache INSTANCE = new DownloadCache();
   /**
    * Keyed by file name, not URL, so two URLs that target the same name share one entry; values
    * are soft references, so a stored task can read back as null.
    */
   public final Map<String, SoftReference<DownloadCache.DownloadTask>> cache = new HashMap<>();
   public final ReentrantLock lock = new ReentrantLock();

   public static DownloadCache getInstance() {
      return INSTANCE;
   }

   public void removeEntry(String fileName) {
      try {
         this.lock.lock();
         SoftReference<DownloadCache.DownloadTask> reference = this.cache.get(fileName);
         if (reference != null) {
            DownloadCache.DownloadTask task = reference.get();
            if (task != null) {
               task.cancel();
            }

            this.cache.remove(fileName);
         }
      } finally {
         this.lock.unlock();
      }

   }

   public void clearAll() {
      try {
         this.lock.lock();
         Iterator<SoftReference<DownloadCache.DownloadTask>> iterator = this.cache.values().iterator();

         while(true) {
            if (!iterator.hasNext()) {
               this.cache.clear();
               break;
            }

            SoftReference<DownloadCache.DownloadTask> reference = iterator.next();
            if (reference != null) {
               DownloadCache.DownloadTask task = reference.get();
               if (task != null) {
                  task.cancel();
               }
            }
         }
      } finally {
         this.lock.unlock();
      }

   }

   public void enqueueIfAbsent(String url, File directory, String fileName, DownloadCallback listener) {
      try {
         this.lock.lock();
         // A second request for a name that is already present is dropped, so its listener never
         // hears back from this call.
         if (!this.cache.containsKey(fileName)) {
            DownloadCache.DownloadTask task = new DownloadCache.DownloadTask(url, directory, fileName, listener);
            this.cache.put(fileName, new SoftReference<>(task));
            AppExecutors.getDiskExecutor().execute(task);
         }
      } finally {
         this.lock.unlock();
      }

   }

   public void submit(String url, File directory, String fileName, DownloadCallback listener) {
      // The task is not recorded: removeEntry and clearAll cannot cancel it, and it does not block
      // enqueueIfAbsent for the same name.
      AppExecutors.getDiskExecutor().execute(new DownloadCache.DownloadTask(url, directory, fileName, listener));
   }

   public static Map cacheOf(DownloadCache downloadCache) {
      return downloadCache.cache;
   }

   public final class DownloadTask implements Runnable {
      public File directory;
      public String fileName;
      public FileDownloader.Callback handler;
      public String url;

      public DownloadTask(String url, File directory, String fileName, DownloadCallback listener) {
         this.url = url;
         this.directory = directory;
         this.fileName = fileName;
         this.handler = new FileDownloader.Callback(listener);
      }

      public void cancel() {
         this.handler.cancel();
      }

      @Override
      public void run() {
         SafeRunner.run(new SafeRunner.Task<Void>() {
            @Override
            public Void call() throws Exception {
               // Priority 10 equals Process.THREAD_PRIORITY_BACKGROUND, which puts this download
               // below foreground work.
               android.os.Process.setThreadPriority(10);
               return null;
            }
         });

         try {
            // If the folder is missing and cannot be created, run returns without calling
            // onSuccess or onFailure, and the finally block still runs.
            if (!this.directory.exists() && !this.directory.mkdirs()) {
               return;
            }

            if ((new FileDownloader(new File(this.directory, this.fileName), this.url)).download(this.handler)) {
               if (this.handler != null) {
                  this.handler.onSuccess(new File(this.directory, this.fileName));
               }
            } else if (this.handler != null) {
               this.handler.onFailure(-1);
            }
         } catch (Exception e) {
            this.handler.onFailure(-1);
         } finally {
            // A finished cached task always leaves the cache, whatever the outcome.
            DownloadCache.this.lock.lock();
            try {
               SoftReference<DownloadCache.DownloadTask> reference = DownloadCache.this.cache.get(this.fileName);
               // The identity check means a task started through submit, or an older task replaced
               // after removeEntry, never evicts another task's entry under the same name.
               if (reference != null && reference.get() == this) {
                  DownloadCache.this.cache.remove(this.fileName);
               }
            } finally {
               DownloadCache.this.lock.unlock();
            }
         }
      }
   }
}
