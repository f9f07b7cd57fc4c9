/*
 * Single-method callback, onHit, receiving the LockItem concerned.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface OnHitListener {
    void onHit(LockItem item);
}
