/*
 * Lets one thread park in waitForSignal until another calls signal, using a lock, its condition
 * and a volatile blocked flag.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WaitSignalThread extends Thread
{
	public final Condition condition;

	public final Lock lock;

	public volatile boolean blocked = true;

	public String threadName = "SingalThread";

	public WaitSignalThread()
	{
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}

	public void signal()
	{
		// The unlocked check skips signalling once blocked is false; blocked starts true, so the
		// first call always signals.
		if (blocked)
		{
			try
			{
				lock.lock();
				blocked = false;
				condition.signal();
			}
			finally
			{
				lock.unlock();
			}
		}
	}

	public void waitForSignal() throws InterruptedException
	{
		try
		{
			lock.lock();
			blocked = true;
			// Any signal sent while no thread is waiting is not kept, because this line resets
			// blocked before waiting.
			condition.await();
		}
		finally
		{
			lock.unlock();
		}
	}
}
