/*
 * Callback invoked with a LockItem each time that item changes.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public abstract interface LockItemListener
{
  public abstract void onLockItemChanged(LockItem lockItem);
}
