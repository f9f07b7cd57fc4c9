/*
 * Routes a successful request to doConsume and a failed one to doConsumeLast, ignoring start and
 * cancel; each close sits in a finally block, so it still runs when a hook throws.
 */
package unnamed;

public abstract class AbstractCloseableConsumer<T> implements RequestListener<T> {
    public abstract void doConsume(RequestState<T> requestState);

    public abstract void doConsumeLast(RequestState<T> requestState);

    @Override
    public void onRequestStart(RequestState<T> sender) {
    }

    @Override
    public void onRequestSuccess(RequestState<T> sender) {
        try {
            doConsume(sender);
        } finally {
            sender.close();
        }
    }

    @Override
    public void onRequestFailure(RequestState<T> sender) {
        // Whether the state is finished is read before doConsumeLast runs, and on failure only a
        // state that was already finished gets closed.
        boolean closeCalled = sender.isFinished();
        try {
            doConsumeLast(sender);
        } finally {
            if (closeCalled) {
                sender.close();
            }
        }
    }

    @Override
    public void onRequestCancel(RequestState<T> sender) {
    }
}
