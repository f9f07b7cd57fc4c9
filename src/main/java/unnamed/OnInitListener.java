/*
 * Single-method callback, onInit; ParseContext.parse calls it on layers last.
 */
package unnamed;

public interface OnInitListener {
    void onInit();
}
