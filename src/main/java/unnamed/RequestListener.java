/*
 * Callbacks for each stage of a request: start, success, failure and cancel.
 */
package unnamed;

public interface RequestListener<T> {
    void onRequestStart(RequestState<T> requestState);
    void onRequestSuccess(RequestState<T> request);
    void onRequestFailure(RequestState<T> requestState);
    void onRequestCancel(RequestState<T> requestState);
}
