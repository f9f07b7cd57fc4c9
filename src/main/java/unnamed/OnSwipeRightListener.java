/*
 * Single-method callback, onSwipeUp... receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnSwipeRightListener {
    void onSwipeRight(LockItem item);
}
