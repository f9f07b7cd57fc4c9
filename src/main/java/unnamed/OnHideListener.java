/*
 * Single-method callback, onHide, that takes no arguments.
 */
package unnamed;

public interface OnHideListener {
    void onHide();
}
