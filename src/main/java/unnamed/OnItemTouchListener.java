/*
 * Single-method callback, onDragTo, given a LockItem and its TouchEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnItemTouchListener {
    void onDragTo(LockItem item, TouchEvent event);
}
