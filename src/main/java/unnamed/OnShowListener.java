/*
 * Single-method callback, onShow, that takes no arguments.
 */
package unnamed;

public interface OnShowListener {
    void onShow();
}
