/*
 * Keeps one process-wide fixed-size thread pool and a concurrent map from each PoolTask to its
 * Future. Its listener drops a task's entry once the task reports it has finished, and getInstance
 * creates the pool lazily under the class lock.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskPool {

    public static TaskPool instance;

    /**
     * The size argument counts only on the first call; later calls return the existing pool
     * whatever size they pass.
     */
    public static synchronized TaskPool getInstance(int size) {
        if (instance == null) {
            instance = new TaskPool(size);
        }
        return instance;
    }

    public ConcurrentHashMap<PoolTask, Future<?>> futures;
    public ExecutorService executor;
    public PoolTask.PoolTaskListener listener = new PoolTask.PoolTaskListener() {

        @Override
        public void onTaskStarted(PoolTask task) {
        }

        @Override
        public void onTaskFinished(PoolTask task) {
            removeTask(task, false);
        }

    };

    public TaskPool(int size) {
        futures = new ConcurrentHashMap<PoolTask, Future<?>>();
        try{
            // newFixedThreadPool throws IllegalArgumentException when size is zero or negative,
            // and the catch then leaves executor null.
            executor = Executors.newFixedThreadPool(size);
        }catch(Throwable e){
            DebugLog.error("TPool", "ThreadPool", e);
            e.printStackTrace();
        }
    }

    private synchronized void removeTask(PoolTask task, boolean cancel) {
        try{
            Future<?> f = futures.remove(task);
            // With cancel true the future is cancelled with interruption; the listener passes
            // false because a finished task has nothing left to stop.
            if(cancel && f!=null) {
                f.cancel(true);
            }
        }catch(Throwable e){
            DebugLog.error("TPool", "removeQueue", e);
            e.printStackTrace();
        }
    }

}
