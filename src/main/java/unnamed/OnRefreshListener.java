/*
 * Single-method callback, onRefresh, that takes no arguments.
 */
package unnamed;

public interface OnRefreshListener {
    void onRefresh();
}
