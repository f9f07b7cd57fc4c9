/*
 * Callback type that adds a single string event hook to the Callbacks and Headers contracts.
 */
package unnamed;

public interface EventCallback extends Callbacks, Headers {
    void onEvent(String str);
}
