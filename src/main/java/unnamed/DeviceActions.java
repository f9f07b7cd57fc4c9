/*
 * Carries out device actions on behalf of a host: media key presses, ringer changes, opening the
 * call log, messages, camera or browser, launching a named activity, sharing text, playing an
 * audio file and taking a single location fix. One process-wide instance is handed out by
 * getInstance, which waits on the shared lock while reset tears the state down. Results go back to
 * the host as Handler messages: what -100 when an action finishes, and what -1 with an attribute
 * string for each entry flushPending drains from the queue. Image ids registered by fetchImage are
 * kept per URL until unlockItems passes that URL to each recorded item.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.location.Locator;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DeviceActions {

	/**
	 * With the counter in locateOnce starting at 1, the first error raises it to 2 and starts one
	 * retry; a second error raises it to 3 and shows the failure toast, so at most two fixes are
	 * tried.
	 */
	public static final int MAX_LOCATE_ATTEMPTS = 2;

	public int ringMode = 0;
	public int maxRingMode = 3;
	public EditText editText;
	public Activity activity;
	public String[] texts = new String[]{""};
	public String baseUrl = "http://mt.renren.com";
	
	/**
	 * Maps an image URL to the ids registered for it by fetchImage, with no duplicate id per URL;
	 * created lazily by addItem and dropped by unlockItems or reset.
	 */
	public HashMap<String, Vector<String>> itemsByKey;
	/**
	 * Unique attribute strings in insertion order, created lazily by enqueue and drained head
	 * first by flushPending.
	 */
	public Vector<String> queue;
	
	public static final String[] CONTACT_PROJECTION = new String[] {
				"_id",
				"display_name",
				"data1",
				"photo_id",
	};
	
	public static final String[] CONTACT_EXTRA_PROJECTION = new String[] {
				"data15",
	};
		

	public void showText(String text)
	{
		// editText must have been assigned by the host before this is called.
		editText.setText(text);
	}
	/**
	 * set system ring mode vibrate, silence or sound
	 * @param mode
	 */
	public void setRingerMode(int mode)
	{
		AudioManager audioManager = (AudioManager) Variables.context.getSystemService(Context.AUDIO_SERVICE);
		// The system ringer changes only for modes from RINGER_MODE_SILENT (0) to
		// RINGER_MODE_NORMAL (2); mode 3, for example, leaves it untouched.
		if(audioManager != null && mode >= AudioManager.RINGER_MODE_SILENT && mode <= AudioManager.RINGER_MODE_NORMAL)
		{
			audioManager.setRingerMode(mode);
		}
		// Recorded even when the mode was out of range or no AudioManager was available.
		ParameterContainer.setRingerMode(mode);
	}
	
	public void stopMedia()
	{

		Intent downEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			
		// A full key press is a down event and then an up event, each sent as its own ordered
		// broadcast; context must already be set by getInstance or attach.
		KeyEvent downKey = new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 0);
		downEvent.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
		context.sendOrderedBroadcast(downEvent, null);
		
		Intent upEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			
		KeyEvent upKey = new KeyEvent(1, 1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0);
		upEvent.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
		context.sendOrderedBroadcast(upEvent, null);	
	}

	public void  playPauseMedia()
	{
		Intent downEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			
		// Same down-then-up pattern as stopMedia, with the play/pause key code.
		KeyEvent downKey = new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		downEvent.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
		context.sendOrderedBroadcast(downEvent, null);
		
		Intent upEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
			
		KeyEvent upKey = new KeyEvent(1, 1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		upEvent.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
		context.sendOrderedBroadcast(upEvent, null);
	}

	public void openCallLog()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setType(Calls.CONTENT_TYPE);
		
		// A failure to start the activity is swallowed and onFinished still runs, so the host is
		// told the action ended even when nothing opened.
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e) {
		}
		
		onFinished();
	}

	public void openMessages()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.setType("vnd.android-dir/mms-sms");
		
		// NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP with
		// CLEAR_TOP brings an existing instance forward instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try
		{
			context.startActivity(intent);
		}
		catch (Exception e) {
		}
		
		onFinished();
	}

	private void addItem(String key, String item)
	{
		if(itemsByKey == null)
		{
			itemsByKey = new HashMap<String, Vector<String>>();
		}
		
		// Duplicate ids for the same key are ignored: adding "a" twice under one URL leaves a
		// one-element list.
		if(itemsByKey.containsKey(key))
		{
			Vector<String> itemList = itemsByKey.get(key);
			if(!itemList.contains(item))
			{
				itemList.addElement(item);
			}
		}
		else
		{
			Vector<String> itemList = new Vector<String>();
			itemList.addElement(item);
			itemsByKey.put(key, itemList);
		}
	}

	private void enqueue(String attr)
	{
		if(queue == null)
		{
			queue = new Vector<String>();
		}
		
		if(!queue.contains(attr))
		{
			queue.addElement(attr);
		}
	}

	/**
	 * Passes key to every LockItem found in namespace under the ids recorded for key, then forgets
	 * the key, so each registration is delivered at most once.
	 */
	public void unlockItems(String key, String namespace)
	{
		if(itemsByKey == null)
		{
			return;
		}
		
		if(!itemsByKey.containsKey(key))
		{
			return;
		}
		
		Vector<String> items = itemsByKey.get(key);
		
		if(items == null || items.size() == 0)
		{
			return;
		}
		
		for(int i = 0 ; i < items.size() ; i++)
		{
			LockItem item = ParameterContainer.getLockItem(namespace, items.elementAt(i));
			if(item != null)
			{
				// If reset cleared the context partway through, this returns before the clearing
				// below, so the remaining ids stay recorded.
				if(context == null)
				{
					return;
				}

				item.onStringAttr(key);
			}
		}

		items.clear();
		
		itemsByKey.remove(key);
	}

	public static DeviceActions instance;
	public static boolean blocked;
	public static Object lock = new Object();
	
	public static DeviceActions getInstance(Context ctx)
	{
		synchronized (lock) {
			try {
				// wait while reset() is running
				if(blocked)
				{
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The first caller creates the instance; later callers only fill in the context when
			// it is null.
			if(instance == null)
			{
				instance = new DeviceActions();
				instance.context = ctx;
			}
			else if(instance.context == null)
			{
				instance.context = ctx;
			}
		}
		
		return instance;
	}
	
	public static boolean isBlocked()
	{
		return blocked;
	}

	public static void setBlocked(boolean b)
	{
		blocked = b;
	}

	/**
	 * Rebinds the context and clears the flag that flushPending sets.
	 */
	public void attach(Context ctx)
	{
		flushing = false;
		context = ctx;
	}
	
	public void setHandler(Handler h)
	{
		handler = h;
	}
	
	public void openCamera()
	{
		Intent theIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
		try
		{
			context.startActivity(theIntent);
		}
		catch (Exception e) {
		}
		
		onFinished();
	}
	
	/**
	 * Marks the class blocked so getInstance waits, then clears all state and the singleton. It
	 * unblocks and wakes all waiting getInstance calls; the first builds a fresh instance.
	 */
	public void reset()
	{
		// Set before taking the lock; a getInstance caller that sees it waits in lock.wait, which
		// releases the lock so this block can run.
		DeviceActions.setBlocked(true);
		
		synchronized (lock) {
			context = null;
			flushing = false;
			connected = false;
			active = false;
			
			if(itemsByKey != null)
			{
				for(Map.Entry<String,Vector<String>> entry : itemsByKey.entrySet())
				{
					entry.getValue().clear();
				}
				
				itemsByKey.clear();
				itemsByKey = null;
			}
			
			if(queue != null)
			{
				queue.clear();
				queue = null;
			}
			
			instance = null;
			context = null;	
			
			DeviceActions.setBlocked(false);
			lock.notifyAll();
		}
	}
		
	public boolean flushing;
	
	/**
	 * @param url
	 * @param id item id attr
	 * @param maxWidth
	 * @param maxHeight
	 */
	public void fetchImage(String url, String id, int maxWidth, int maxHeight)
	{
		// Without a handler or with an empty url, nothing is recorded or loaded.
		if(handler == null)
		{
			return;
		}
		
		if(StringUtil.isEmpty(url))
		{
			return;
		}
		
		// Recorded before loading starts, so the id is already stored under the url when
		// unlockItems is called with it.
		addItem(url, id);
		BitmapCache.getInstance().loadAsync(url, null, handler, maxWidth, maxHeight);
	}
	
	public void requestPhoto(String contactId, String id)
	{
		DebugLog.info("publish", "start get photo image");
		
	}
	
	public void playFile(final String path)
	{
		if(!new File(path).exists())
		{
			return;
		}

		FileInputStream fis = null;
		MediaPlayer player = null;
		try {
			fis = new FileInputStream(new File(path));
			player = new MediaPlayer();
			// The player takes the descriptor and the stream is closed right after; the finally
			// block closes it again, which has no effect on a closed FileInputStream.
			player.setDataSource(fis.getFD());
			fis.close();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// Prepared asynchronously: playback starts in onPrepared and the player releases
			// itself on completion, so no reference is kept.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			// On a setup failure the player is released here, since neither listener will run for
			// it.
			e.printStackTrace();
			if(player != null) player.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if(player != null) player.release();
		} catch (IOException e) {
			e.printStackTrace();
			if(player != null) player.release();
		} finally
		{
			if(fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Set by getInstance or attach and cleared by reset; it must be non-null before any action
	 * that starts an activity or sends a broadcast.
	 */
	public Context context = null;
	public boolean connected = false;
	
	/**
	 * Target of the what -1 result and what -100 finish messages; while it is null those messages
	 * are dropped.
	 */
	public Handler handler = null;
	
	public boolean active = false;
	
	public void onModeChanged(int newMode) {
	}
	
	public void onProgress(int progress) {
	}
	
	public void onStatus(int status) {
	}

	public void onSize(int width, int height) {
	}
	
	/** An action of the theme ended the lock: the host's handler is told (what -100). */
	public void onFinished()
	{
		postStop();
	}
		
	public boolean launchApp(String packageName, String className, boolean finishOnLaunch)
	{		
		// Returns false, after logging, when either name is null or the start fails.
		if(packageName == null || className == null)
		{
			DebugLog.error("launch app", "can't launch app:" + packageName + " class:" + className);
			return false;
		}
		
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			DebugLog.error("launch app", "can't launch app:" + packageName + " class:" + className);
			return false;
		}

		// The finish message goes out only after a successful start, and only when finishOnLaunch
		// is true.
		if(finishOnLaunch)
			onFinished();

		return true;
	}
	
	/**
	 * next music
	 */
	public void nextTrack()
	{
		Intent downEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		
		KeyEvent downKey = new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		downEvent.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
		context.sendOrderedBroadcast(downEvent, null);
		
		Intent upEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		
		KeyEvent upKey = new KeyEvent(1, 1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		upEvent.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
		context.sendOrderedBroadcast(upEvent, null);		
	}
	
	public void flushPending()
	{
		flushing = true;
		
		if(queue == null)
		{
			return;
		}
		
		while(queue.size() > 0)
		{
			// Reads the head, posts it, then removes it, so attributes leave in queue order; with
			// no handler they are still removed.
			String attr = queue.elementAt(0);
			postResult(attr);
			queue.removeElementAt(0);
		}
	}
	
	private void postResult(String attr)
	{
		if(handler == null)
		{
			return;
		}
		
		Message msg = handler.obtainMessage();
		// Code -1 marks an attribute result, with the string carried in obj.
		msg.what = -1;
		msg.obj = attr;
		handler.sendMessage(msg);
	}

	private void postStop()
	{
		if(handler == null)
		{
			return;
		}
		
		Message msg = handler.obtainMessage();
		msg.what = -100;
		handler.sendMessage(msg);
	}
	
	/**
	 * launch browser about:blank
	 */
	public void openBrowser()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		intent.setData(Uri.parse("about:blank"));
		
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e) {
		}
		
		onFinished();
	}
	
	/**
	 * previous music
	 */
	public void previousTrack()
	{
		Intent downEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		
		KeyEvent downKey = new KeyEvent(1, 1, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
		downEvent.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
		context.sendOrderedBroadcast(downEvent, null);
		
		Intent upEvent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
		
		KeyEvent upKey = new KeyEvent(1, 1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
		upEvent.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
		context.sendOrderedBroadcast(upEvent, null);
	}

	/**
	 * locate system current location
	 */
	public void locateOnce()
	{
		final Locator locator = new Locator("auto");
		locator.startLocating(new Locator.LocationCallback() {
			
			public int attempts = 1;
			@Override
			public void onLocationFound(Location location) {
				DebugLog.info("location-trigger", "single latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
				// Degrees are stored scaled by one million, so a latitude of 31.5 becomes
				// 31500000.0, in parameter slots 17 and 18.
				ParameterContainer.setValue(17, location.getLatitude() * 1000000);
				ParameterContainer.setValue(18, location.getLongitude() * 1000000);
				Toast.makeText(Variables.context, "locate success!!!", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onError() {
				DebugLog.info("location-trigger", "single location failed!!! time:" + attempts);
				attempts++;
				
				if(attempts == MAX_LOCATE_ATTEMPTS)
				{
					// Reuses this callback object, so the counter carries over into the retry.
					locator.startLocating(this);
				}
				else
				{
					Toast.makeText(Variables.context, "locate failed!!!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}	
	
	public void shareText(String text)
	{		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		context.startActivity(intent);
		
		// Below API level 15 the action also reports finished; from 15 on, no finish message is
		// sent here.
		if(Build.VERSION.SDK_INT < 15)
		{
			onFinished();
		}
	}
}
