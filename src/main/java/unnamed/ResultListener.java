/*
 * Callback contract reporting either a result string or a failure message.
 */
package unnamed;

public interface ResultListener {
    void onSuccess(String result);
    void onFailure(String message);
}
