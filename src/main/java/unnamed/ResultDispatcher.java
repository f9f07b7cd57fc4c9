/*
 * Declares a result callback type and an empty result holder for it.
 */
package unnamed;

public class ResultDispatcher {
    public interface Listener {
        void onResult(Result result);
    }

    public static class Result {
    }
}
