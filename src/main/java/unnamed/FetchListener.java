/*
 * Callback that receives a Request together with its Response.
 */
package unnamed;

public interface FetchListener {
    void onResult(Request request, Response response);
}
