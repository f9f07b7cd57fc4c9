/*
 * Runs a repeating location loop on the calling thread. startLocating prepares a Looper, creates a
 * Handler, posts MSG_LOCATE and then blocks in Looper.loop until stop quits that looper. Each
 * MSG_LOCATE starts a locator request; a found location writes scaled latitude and longitude into
 * ParameterContainer slots 17 and 18 and queues the next request after intervalMs, while an error
 * queues one at once. pause, resume and the modifying flag decide whether the chain is resumed
 * after a pause.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravetra.launcher.theme.engine.core.location.Locator;

import org.w3c.dom.Element;

/**
 * 实时获取位置信息插件
 */
public class LocationUpdater {
	public static final int MSG_LOCATE = 1;
	/**
	 * Three minutes, in milliseconds.
	 */
	public static final long DEFAULT_INTERVAL_MS = 3 * 60 * 1000;
	public Locator.LocationCallback listener;
	public Locator locator;
	public Handler handler;
	public long intervalMs = DEFAULT_INTERVAL_MS ;
	public boolean paused;
	/**
	 * Set when a callback arrives or a queued request is removed, and cleared only when a callback
	 * runs unpaused; resume reposts only while it is true.
	 */
	public boolean modifying;

	public void startLocating() {
		locator = new Locator("auto");
		listener = new Locator.LocationCallback() {
			@Override
			public void onLocationFound(final Location location) {
				modifying = true;
				if (!paused) {
					DebugLog.log("location-trigger",
						"latitude:" + location.getLatitude()
							+ " longitude:" + location.getLongitude());
					// Coordinates are multiplied by a million, e.g. latitude 12.5 is stored as
					// 12500000.0.
					ParameterContainer.setValue(17, location.getLatitude()
						* 1E06);
					ParameterContainer.setValue(18, location.getLongitude()
						* 1E06);
					handler.sendEmptyMessageDelayed(MSG_LOCATE, intervalMs);
					modifying = false;
				}
			}

			@Override
			public void onError() {
				modifying = true;
				if (!paused) {
					DebugLog.log("location-trigger", "location failed!!!");
					handler.sendEmptyMessage(MSG_LOCATE);
					modifying = false;
				}
			}
		};

		// Looper.prepare throws if this thread already has a looper, so startLocating can run only
		// once per thread.
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOCATE) {
					if (locator != null && !paused) {
						locator.startLocating(listener);
					}
				}
			}
		};

		handler.sendEmptyMessage(MSG_LOCATE);
		// Blocks here until stop quits the looper.
		Looper.loop();
	}

	public void parseInterval(Element ele){
		String interval = ele.getAttribute("interval");
		if (!StringUtil.isNotEmpty(interval)) {
			return;
		}
		try {
			int itl = Integer.parseInt(interval);
			if(itl > 0){
				// The attribute is in minutes: "5" gives 300000 ms. Zero, negative or non-numeric
				// values keep the current interval.
				intervalMs = itl * 60000;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		paused = true;
		// Needs the handler that startLocating creates; a queued request dropped here is
		// remembered through modifying.
		if (handler.hasMessages(MSG_LOCATE)) {
			handler.removeMessages(MSG_LOCATE);
			modifying = true;
		}
	}

	public void resume() {
		paused = false;
		// With no handler yet, resume starts the loop itself, and the calling thread then blocks
		// inside startLocating.
		if (handler != null) {
			// Reposts only when nothing is queued and a request was dropped or a callback was swallowed during the pause.
			// Without this the locate chain would stay broken.
			if (!handler.hasMessages(MSG_LOCATE) && modifying) {
				handler.sendEmptyMessage(MSG_LOCATE);
			}
		} else {
			startLocating();
		}
	}

	public void stop() {
		paused = true;
		if (handler != null) {
			// Queued requests go first, then the locator, then the looper quits so startLocating
			// returns; clearing handler lets a later resume start afresh.
			handler.removeMessages(MSG_LOCATE);
			if (locator != null) {
				locator.stopUpdates();
				locator = null;
			}
			handler.getLooper().quit();
			handler = null;
		}
	}
}
