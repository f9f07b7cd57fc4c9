/*
 * Single-method callback, onEnter, receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnEnterListener {
    void onEnter(LockItem item);
}
