/*
 * Single-method callback, onDragIn, given a LockItem and its DragMoveEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnItemMoveListener {
    void onDragIn(LockItem item, DragMoveEvent event);
}
