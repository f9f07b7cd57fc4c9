// Stands in for the push client SDK's ResultFuture (the SDK that XmppService and BroadcastHandler come from), which
// no registry serves: a Future that the SDK completes itself when the service's answer arrives. setError records the
// answer's error text ("" when none); setResult completes the future and wakes every get().
package unnamed;

import java.util.concurrent.CompletableFuture;

public class ResultFuture<T> extends CompletableFuture<T> {

    public volatile String error;

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(T result) {
        complete(result);
    }
}
