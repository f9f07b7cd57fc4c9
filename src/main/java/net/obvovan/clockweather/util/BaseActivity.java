/*
 * Tracks lifecycle state in two public flags. destroyed is true before onCreate and after
 * onDestroy. resumed is true from onResume until onStop, so it stays true while the activity is
 * only paused.
 */
package net.obvovan.clockweather.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * 
 * 
 *         记录Activity的生命周期
 * 
 */

public class BaseActivity extends Activity {

	public boolean destroyed = true;
	public boolean resumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		destroyed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}

	public boolean isActivityDestroyed() {
		return destroyed;
	}

	public boolean isInForeground() {
		return resumed;
	}

}
