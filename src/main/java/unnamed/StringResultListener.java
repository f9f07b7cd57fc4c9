/*
 * Callback pair that receives either a result string or an error message.
 */
package unnamed;

public interface StringResultListener {
   void onSuccess(String result);

   void onError(String message);
}
