/*
 * Declares the callback a caller implements to be told that a given LockItem was clicked.
 */
package com.dravetra.launcher.theme.engine.core.listener;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

public interface LockClickListener {
	public void onClick(LockItem lockItem);
}
