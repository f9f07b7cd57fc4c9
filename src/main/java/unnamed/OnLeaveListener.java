/*
 * Single-method callback, onLeave, receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnLeaveListener {
    void onLeave(LockItem item);
}
