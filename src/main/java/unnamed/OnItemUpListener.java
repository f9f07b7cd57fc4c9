/*
 * Single-method callback, onDragOut, given a LockItem and its DragMoveEvent.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnItemUpListener {
    void onDragOut(LockItem item, DragMoveEvent event);
}
