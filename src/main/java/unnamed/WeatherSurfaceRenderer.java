/*
 * Renders an animated weather scene onto a SurfaceHolder and cross-fades between two scenes.
 * initScene picks the scene and sizes two full-screen bitmaps. changeScene draws the outgoing
 * scene into currentBitmap and the incoming one into nextBitmap, and drawStaticWeather blends the
 * two while the test-mode flag is on. Frame drawing, scene swaps in changeScene and bitmap
 * recycling in drawStaticWeather all hold lock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.base.weather.WeatherApp;

public class WeatherSurfaceRenderer {

	public Canvas currentCanvas;

	public Bitmap currentBitmap;

	public Paint paint;

	public static final String TAG = "jS";

	public boolean isPreview;

	public Object lock;

	public Canvas nextCanvas;

	public Bitmap nextBitmap;

	public WeatherSceneDrawer scene;

	public int width;

	public int height;

	public SurfaceHolder holder;

	public ViewFactory sceneFactory;

	public int alpha;

	public boolean paused;

	public WeatherSurfaceRenderer(Context context, SurfaceHolder holder, boolean is_preview) {
		alpha = 255;
		lock = new Object();
		this.holder = holder;
		isPreview = is_preview;
		sceneFactory = ViewFactory.getInstance();
		initScene(context);
	}

	/**
	 * Creates each bitmap only when it is missing or recycled, then wraps a canvas around it once.
	 * If the second block runs out of memory, nextBitmap is retried as RGB_565, which uses half
	 * the bytes per pixel: a 1080×2340 screen needs 10,108,800 bytes in ARGB_8888 but 5,054,400 in
	 * RGB_565.
	 */
	private void ensureBitmaps() {
		try {
			if (currentBitmap == null || currentBitmap.isRecycled())
				currentBitmap = Bitmap.createBitmap(width, height,
						android.graphics.Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			DebugLog.e(TAG, "outofmemory", e);
		}
		try {
			if (nextBitmap == null || nextBitmap.isRecycled()) {
				nextBitmap = Bitmap.createBitmap(width, height,
						android.graphics.Bitmap.Config.ARGB_8888);
			}

			if (currentCanvas == null && !BitmapUtils.isInvalid(currentBitmap))
				currentCanvas = new Canvas(currentBitmap);
			if (nextCanvas == null && !BitmapUtils.isInvalid(nextBitmap))
				nextCanvas = new Canvas(nextBitmap);
		} catch (OutOfMemoryError e) {
			try {
				nextBitmap = Bitmap.createBitmap(width, height,
						android.graphics.Bitmap.Config.RGB_565);
				if (currentCanvas == null && !BitmapUtils.isInvalid(currentBitmap))
					currentCanvas = new Canvas(currentBitmap);
				if (nextCanvas == null && !BitmapUtils.isInvalid(nextBitmap))
					nextCanvas = new Canvas(nextBitmap);
			} catch (OutOfMemoryError e2) {
				DebugLog.e(TAG, "outofmemory", e2);
			}
		}
	}

	/**
	 * Draws only while the debug-mode flag is set and the renderer is not paused; changeScene
	 * clears that flag.
	 */
	public void drawAnimation() {
		if (!WeatherApp.isDebugMode())
			return;
		if (paused)
			return;
		ScreenUtil.setEndTime(System.currentTimeMillis());
		Canvas canvas = null;
		boolean interrupted = false;
		try {
			long before = System.currentTimeMillis();
			ScreenUtil.setStartTime(before);
			canvas = holder != null ? holder.lockCanvas() : null;
			if (canvas != null) {
				synchronized (lock) {
					if (WeatherApp.isDebugMode()) {
						if (scene != null)
							scene.draw(canvas);
						else
							DebugLog.warn("scene", "drawAnimation currScene is null.");
						long after = System.currentTimeMillis();
						// A 12 ms frame sleeps 18 ms, and a 0 ms frame skips the pad because of
						// the > 0 test. The sleep runs while lock and the surface canvas are both
						// held.
						long per_time = after - before;
						// Pad a fast frame up to 30 ms
						if (per_time > 0L && per_time - 30L < 0L)
							Thread.sleep(30L - per_time);
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			interrupted = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
		// The canvas is posted in finally before the yield, so an interrupt never leaves the
		// surface locked.
		if (interrupted)
			Thread.yield();
	}

	/**
	 * Draws one frame of the current scene without the debug-mode and pause checks that
	 * drawAnimation applies.
	 */
	public void drawFrame() {
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			if (canvas != null && scene != null) {
				synchronized (lock) {
					if (scene != null)
						scene.draw(canvas);
				}
			}
		} catch (Exception e) {
			// drawing errors are ignored; the canvas is still posted
		} finally {
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Needs a non-null scene, which release clears, so initScene or changeScene must have run
	 * since the last release.
	 */
	public void resume() {
		drawFrame();
		synchronized (lock) {
			scene.resetAnimationTime();
		}
	}

	/**
	 * In test mode each call draws currentBitmap at alpha and nextBitmap at 255 - alpha, then
	 * lowers alpha by 30: 255, 225, ..., 15 over nine calls, after which alpha reaches -15, resets
	 * to 255 and test mode ends. Outside test mode both bitmaps are recycled and the canvases
	 * dropped, so the next ensureBitmaps call recreates them.
	 */
	public void drawStaticWeather() {
		if (WeatherApp.isTestMode()) {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					paint.setAlpha(alpha);
					if (currentBitmap != null && !currentBitmap.isRecycled())
						canvas.drawBitmap(currentBitmap, 0.0F, 0.0F, paint);
					paint.setAlpha(255 - alpha);
					if (nextBitmap != null && !nextBitmap.isRecycled())
						canvas.drawBitmap(nextBitmap, 0.0F, 0.0F, paint);
					alpha -= 30;
					if (alpha < 0) {
						alpha = 255;
						WeatherApp.setTestMode(false);
					}
				}
			} catch (Exception e) {
				DebugLog.d(TAG, "drawStaticWeather", e);
			} finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		} else {
			synchronized (lock) {
				BitmapUtils.recycleBitmap(currentBitmap);
				BitmapUtils.recycleBitmap(nextBitmap);
				currentCanvas = null;
				nextCanvas = null;
				WeatherApp.setTestMode(false);
			}
		}
	}

	public WeatherSceneDrawer getScene() {
		return scene;
	}

	/**
	 * The scene follows the default city's weather (refreshScene).
	 * A preview uses the plain factory call. On notched screens the height includes the status bar
	 * so that the bitmaps cover it.
	 */
	public void initScene(Context mContext) {
		SceneUtil.refreshScene(mContext);
		boolean isDay = SceneUtil.isDay();
		int sceneIdx = SceneUtil.getSceneIndex();
		if (!isPreview)
			scene = sceneFactory.createViewWithOptions(sceneIdx, isDay, ScreenUtil.isEnabled());
		else
			scene = sceneFactory.createView(sceneIdx);
		// Width and height must be set before ensureBitmaps sizes the bitmaps. paint is created
		// afterwards and is needed by drawStaticWeather.
		width = ScreenUtil.getScreenWidth(mContext);
		if (ScreenUtil.isNotch()) {
			int statusBarHeight = LauncherWeatherUtils.getStatusBarHeight(mContext);
			height = ScreenUtil.getScreenHeight(mContext) + statusBarHeight;
		} else {
			height = ScreenUtil.getScreenHeight(mContext);
		}
		ensureBitmaps();
		paint = new Paint();
		paint.setAlpha(alpha);
	}

	/**
	 * After release the scene is null, so startScene and resume need initScene first. visi is
	 * passed on to clearCacheOnly.
	 */
	public void release(boolean visi) {
		if (currentBitmap != null && !currentBitmap.isRecycled())
			currentBitmap.recycle();
		if (nextBitmap != null && !nextBitmap.isRecycled())
			nextBitmap.recycle();
		currentBitmap = null;
		nextBitmap = null;
		currentCanvas = null;
		nextCanvas = null;
		WeatherApp.setTestMode(false);
		if (scene != null)
			scene.clearCacheOnly(visi);
		scene = null;
	}

	public void startScene() {
		scene.resetAnimationTime();
	}

	public void updateScene() {
		if (scene != null)
			scene.setAnimationTime(System.currentTimeMillis());
	}

	/**
	 * Clears the debug-mode flag so drawAnimation stops drawing. Then, under lock, it snapshots
	 * the old scene into currentCanvas, clears its cache, builds the new scene and draws it into
	 * nextCanvas, giving drawStaticWeather its two fade frames.
	 */
	public void changeScene(int sceneIdx, boolean visi) {
		WeatherApp.setDebugMode(false);
		synchronized (lock) {
			ensureBitmaps();
			if (scene != null) {
				scene.draw(currentCanvas);
				scene.clearCache();
			}
			if (isPreview) {
				scene = sceneFactory.createView(sceneIdx);
			} else {
				boolean isDay = SceneUtil.isDay();
				scene = sceneFactory.createViewWithOptions(sceneIdx, isDay, visi);
			}
			scene.draw(nextCanvas);
			scene.resetAnimationTime();
		}
	}

	public void setPaused(boolean paused) {
		synchronized (lock) {
			this.paused = paused;
		}
	}

}
