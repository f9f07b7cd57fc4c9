// Stands in for the push client SDK's ResultFuture (the SDK that XmppService0 and BroadcastHandler come from), which
// no registry serves: a Future that the SDK completes itself when the service's answer arrives. setError records the
// answer's error text ("" when none); setResult completes the future and wakes every get().
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<T> implements Future<T> {

    public final CountDownLatch done = new CountDownLatch(1);
    public volatile T result;
    public volatile String error;
    public volatile boolean cancelled;

    public void setError(String error) {
        this.error = error;
    }

    public synchronized void setResult(T result) {
        if (done.getCount() > 0) {
            this.result = result;
            done.countDown();
        }
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done.getCount() == 0) {
            return false;
        }
        cancelled = true;
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException {
        done.await();
        return resultOrCancel();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return resultOrCancel();
    }

    private T resultOrCancel() {
        if (cancelled) {
            throw new CancellationException();
        }
        return result;
    }
}
