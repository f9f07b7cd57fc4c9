/*
 * Wraps a FutureTask so that it can be posted to an Android Handler and still be passed around as
 * a ScheduledFuture. Cancellation, result retrieval and run all delegate to the inner task, and
 * the handler is only stored. Ordering and delay queries are unsupported and throw.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

public class HandlerScheduledFuture<V> implements RunnableFuture<V>, ScheduledFuture<V> {
  public final Handler handler;
  public final FutureTask<V> futureTask;

  public HandlerScheduledFuture(Handler handler, Callable<V> callable) {
    this.handler = handler;
    this.futureTask = new FutureTask<>(callable);
  }

  public HandlerScheduledFuture(
      Handler handler, Runnable runnable, @Nullable V result) {
    this.handler = handler;
    // In the Runnable form, the task completes with the given result, which may be null.
    this.futureTask = new FutureTask<>(runnable, result);
  }

  @Override
  public int compareTo(Delayed o) {
    // Delay-based ordering is not available, so these futures cannot go into structures that sort
    // by delay, such as a DelayQueue.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return futureTask.cancel(mayInterruptIfRunning);
  }

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return futureTask.get();
  }

  @Override
  public V get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return futureTask.get(timeout, unit);
  }

  @Override
  public long getDelay(TimeUnit unit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCancelled() {
    return futureTask.isCancelled();
  }

  @Override
  public boolean isDone() {
    return futureTask.isDone();
  }

  @Override
  public void run() {
    // Running the inner FutureTask is what completes get and gives cancel its effect, and a second
    // run after completion does nothing.
    futureTask.run();
  }
}
