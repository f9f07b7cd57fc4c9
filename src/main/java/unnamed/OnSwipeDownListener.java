/*
 * Single-method callback, onSwipeDown, receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnSwipeDownListener {
    void onSwipeDown(LockItem item);
}
