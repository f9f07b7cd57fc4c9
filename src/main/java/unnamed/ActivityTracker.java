/*
 * Tracks live activities in a static list and, when the last one is removed while foreground is
 * true, starts one thread that sleeps timeoutMillis (30 s), clears the singleton and calls
 * System.exit(0). Adding an activity or calling markBackground interrupts and drops that thread,
 * so the process ends only if nothing is added within the window. The list, the timer thread and
 * the instance all change under the one static lock.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录窗口的创建与销毁，当所有窗口都销毁后开始倒计时，如果在这段时间内没有新窗口创建，则关闭当前进程
 *
 *
 */
public class ActivityTracker {

	/*
	 * 单例模式
	 */
	public static final String TAG = "ActivityDataManager";
	public static final List<Activity> activities = new ArrayList<Activity>();
	public static final Object lock = new Object();
	public static ActivityTracker instance = null;
	public static int timeoutMillis = 30 * 1000;
	public static Thread timerThread = null;

	public static ActivityTracker getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new ActivityTracker();
			}


		}
		return instance;
	}

	public boolean foreground = true;

	private void startExitTimer() {
		synchronized (lock) {

			// A countdown that is already pending is kept, so the window runs from the first time
			// the list emptied.
			if (timerThread!=null) {
				return;
			}
			timerThread = new Thread() {
				@Override
				public void run() {
					try {

						// An interrupt during the sleep lands in the empty catch, so neither the
						// reset nor the exit runs.
						Thread.sleep(timeoutMillis);
						resetInstance();
						exitProcess();
					} catch (InterruptedException e) {
					}
				}
			};
			timerThread.start();

		}
	}

	private void cancelExitTimer() {
		synchronized (lock) {
			if (timerThread!=null) {
				timerThread.interrupt();
				timerThread = null;
			}


		}
	}

	public void addActivity(Activity activity) {
		if (activity == null) {
			throw new NullPointerException();
		}
		synchronized (lock) {

			activities.add(activity);
			cancelExitTimer();
		}
	}

	public void markBackground() {
		synchronized (lock) {

			if (activities.isEmpty()) {
				return;
			}
			foreground = false;
			cancelExitTimer();
		}
	}


	public void resetInstance() {

		synchronized (lock) {
			instance = null;
		}
	}

	public void exitProcess() {
		System.exit(0);
	}


	public void removeActivity(Activity activity) {
		synchronized (lock) {
			activities.remove(activity);

			// Removing the last activity while foreground is false does not schedule the exit.
			if (activities.size() == 0 && foreground) {
				startExitTimer();
			}
		}

	}

	public void markForeground() {
		if (foreground) {
			return;
		}
		synchronized (lock) {

			foreground = true;
			if (activities.size() == 0) {
				startExitTimer();
			}
		}
	}
}
