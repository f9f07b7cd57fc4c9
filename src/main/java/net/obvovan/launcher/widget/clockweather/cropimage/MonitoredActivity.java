/*
 * Forwards the create, destroy, start and stop lifecycle events to each registered Callback,
 * always after the platform's own handling of that event has run. Listeners are kept in
 * registration order without duplicates, and EmptyCallback lets a listener override only the
 * events it cares about.
 */
package net.obvovan.launcher.widget.clockweather.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends Activity {

	/**
	 * Dispatch follows insertion order; addListener keeps entries unique by equals.
	 */
	public final ArrayList<Callback> listeners = new ArrayList<Callback>();

	/**
	 * No-op implementation of every Callback method, meant to be subclassed so only the needed
	 * events are overridden.
	 */
	public static class EmptyCallback implements Callback {
		public void onCreate2(MonitoredActivity activity) {
		}

		public void onDestroy2(MonitoredActivity activity) {
		}

		public void onPause(MonitoredActivity activity) {
		}

		public void onResume(MonitoredActivity activity) {
		}

		public void onStart2(MonitoredActivity activity) {
		}

		public void onStop2(MonitoredActivity activity) {
		}
	}

	public static interface Callback {
		public void onCreate2(MonitoredActivity activity);

		public void onDestroy2(MonitoredActivity activity);

		public void onPause(MonitoredActivity activity);

		public void onResume(MonitoredActivity activity);

		public void onStart2(MonitoredActivity activity);

		public void onStop2(MonitoredActivity activity);
	}

	public void addListener(Callback listener) {
		// A listener already present is not added again, so it gets one call per event however
		// often it registers.
		if (listeners.contains(listener)) {
			return;
		}

		listeners.add(listener);
	}

	public void removeListener(Callback listener) {
		// Removes the first equal entry; an unknown listener leaves the list unchanged.
		listeners.remove(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Super runs first so listeners see a fully created Activity.
		super.onCreate(savedInstanceState);

		// Listeners must not add or remove listeners from inside a callback, since the for-each
		// iterator over the ArrayList would throw ConcurrentModificationException.
		for (Callback listener : listeners) {
			listener.onCreate2(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		for (Callback listener : listeners) {
			listener.onDestroy2(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		for (Callback listener : listeners) {
			listener.onStart2(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		for (Callback listener : listeners) {
			listener.onStop2(this);
		}
	}

}
