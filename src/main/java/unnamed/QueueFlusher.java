package unnamed;

import java.util.Vector;

/**
 * Writes all pending items to the store in one batch, emptying the queue.
 */
public class QueueFlusher extends Thread
{
	public Vector<ObservableItem> pending;

	public QueueFlusher(Vector<ObservableItem> pending)
	{
		this.pending = pending;
	}

	public void run()
	{
		// The whole batch runs under the store lock, so it does not interleave with other holders
		// of PreferenceStore.lock.
		synchronized (PreferenceStore.lock)
		{
			if ((this.pending == null) || (this.pending.size() == 0))
				return;
			PreferenceStore.beginBatch();
			while (this.pending.size() > 0)
			{
				ObservableItem tmp = (ObservableItem)this.pending.elementAt(0);
				Object newValue = tmp.getValue();
				// Null values are stored as empty strings. Other values are stored via toString().
				if (newValue == null)
					newValue = "";
				PreferenceStore.putString(tmp.getKey(), newValue.toString());
				this.pending.removeElementAt(0);
			}
			PreferenceStore.endBatch();
		}
	}
}
