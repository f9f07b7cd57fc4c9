/*
 * IntentService whose worker-thread handler ignores every intent it is given.
 */
package net.obvovan.clockweather.service.notify;

import android.app.IntentService;
import android.content.Intent;

public class NotifyIntentService extends IntentService {

	public NotifyIntentService(String name) {
		super(name);
	}

	@Override
	public void onHandleIntent(Intent intent) {
	}

}
