/*
 * Drives an OpenGL map surface with frame pacing. A background handler thread delivers draw
 * messages that ask the map to render, and each drawn frame schedules the next one. The counter
 * pendingFrames, which scheduleRender and onDrawFrame update under the object's lock, decides the
 * pacing: positive values render at the configured rate, while zero and below back off through
 * longer delays until idle. startRenderThread must run before draw messages can be delivered;
 * pause and suspend stop delivery, and resume and surface creation restart it.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.autonavi.amap.mapcore.interfaces.IAMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRenderer implements GLSurfaceView.Renderer{

	public static final int	MIN_IDLE_FRAMES		= 2;

	public static final int	MSG_RENDER			= 10;

	public static final int	DEFAULT_PENDING_FRAMES	= 6;

	public static final int	IDLE_FPS_DELAY		= 30;

	public static final int	MAX_FPS				= 60;

	public static int	MIN_FPS				= 10;

	public static int	DEFAULT_FPS			= 15;

	public static int	MID_FPS				= 30;

	public static int	HIGH_FPS			= 40;

	/**
	 * (long)(1000f / 60) truncates 16.67 to 16 ms, the shortest delay between continuous frames.
	 */
	public static final long	MIN_FRAME_MS			= (long) (1000.0f / MAX_FPS);

	public static final int	MSG_DRAW				= 10;

	public static final int	MSG_RUN					= 100;

	public static final String   THREAD_NAME_RENDER = "render";

	public IAMap	map;

	/**
	 * The default is (int)(1000f / 15) = 66 ms; setFrameRate recomputes it.
	 */
	public int		frameIntervalMs		= (int) (1000.0f / DEFAULT_FPS);	// 每次绘制的间隔毫秒

	public float	frameRate			= DEFAULT_FPS;

	public volatile boolean		paused				= false;

	public volatile boolean		needsRecreate		= false;

	public HandlerThread	renderThread		= null;

	public Handler	renderHandler		= null;

	public long			lastFrameTime		= System.currentTimeMillis();

	public boolean			keepAlive			= false;

	/**
	 * Counts the frames still wanted. A positive value means active rendering; zero and below
	 * count idle frames down to a floor of -9.
	 */
	public volatile long	pendingFrames		= DEFAULT_PENDING_FRAMES;

	public MapRenderer(IAMap map)
	{
		this.map = map;
	}

	private void drawMap(GL10 gl)
	{
		map.q1(gl);
	}

	public boolean isRenderPaused()
	{
		return paused;
	}

	/**
	 * 启动渲染线程
	 *
	 */
	public void startRenderThread()
	{
		renderThread = new HandlerThread(" AMapGlRenderThread");
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Asks the map to render only when not paused and in render mode 0, so
					// messages that arrive after a pause are dropped.
					case MSG_DRAW:
						if(!paused){
							if(map != null && map.getRenderMode() == 0){
								map.requestRender();
							}
						}
						return;
					// A MSG_RUN message must carry a Runnable in obj; any other object throws
					// ClassCastException on the render thread.
					case MSG_RUN:
						((Runnable) msg.obj).run();
						return;
				}
			}
		};
	}

	/**
	 * 销毁渲染线程
	 *
	 */
	public void stopRenderThread()
	{
		// Call this only after startRenderThread, since renderThread is dereferenced without a
		// null check.
		renderThread.quit();
		renderThread = null;
		renderHandler = null;
	}

	/**
	 * 要暂停刷新的入口
	 *
	 */
	public void pauseRendering(){
		paused = true;
		if (renderHandler != null && renderThread != null) {
			renderHandler.removeCallbacksAndMessages(null);
		}
		map.Y1(1);
		// Makes the next onSurfaceChanged rerun onSurfaceCreated, which clears paused again.
		needsRecreate = true;
	}

	/**
	 * 暂停刷新
	 */
	public void suspendRendering(){
		if (renderHandler != null) {
			if (renderThread != null && renderThread.isAlive()) {
				renderHandler.removeMessages(MSG_DRAW);
			}
		}
		paused = true;
	}

	/**
	 * 恢复渲染
	 */
	public void resumeRendering(){
		if (renderHandler != null) {
			if (renderThread != null && renderThread.isAlive()) {
				renderHandler.removeMessages(MSG_DRAW);
			}
		}
		paused = false;
		// Setting -1 makes the following scheduleRender see no pending frames, so it sends a draw
		// message at once and sets the count to 30.
		pendingFrames = -1;
		scheduleRender(IDLE_FPS_DELAY);
	}

	/**
	 * 请求地图渲染一帧
	 *
	 * @param renderCount 需要渲染的帧数
	 */
	public synchronized void scheduleRender(int renderCount)
	{
		// 如果已暂停界面渲染，则记录需要渲染的帧数，直到恢复渲染为止
		if (paused || renderThread == null || renderHandler == null || !renderThread.isAlive()) {
			// While frames cannot be delivered, the largest request is kept so it is not lost.
			if (pendingFrames < renderCount)
				pendingFrames = renderCount;
			return;
		}
		// 如果当前没有待渲染的帧，则记录需要渲染的帧数并立即发送渲染消息
		if (pendingFrames <= 0) {
			pendingFrames = renderCount;
			renderHandler.removeMessages(MSG_DRAW);
			renderHandler.sendEmptyMessage(MSG_DRAW);
		} else {
			// 如果线程正在执行渲染，则记录本次请求的渲染帧数，取大的一次请求值作为当前渲染帧数值
			if (pendingFrames < renderCount)
				pendingFrames = renderCount;
		}
	}

	/**
	 * 执行任务
	 * @param runnable 要在渲染线程执行的任务
	 */
	public void postTask(Runnable runnable)
	{
		if (renderHandler != null) {
			if (renderThread != null && renderThread.isAlive()) {
				renderHandler.post(runnable);
			}
		}
	}

	/**
	 * 设置期望的固定渲染频率FPS（frame-per-second），30为每秒渲染30帧
	 *
	 * @param frameRate 每秒渲染的帧数
	 */
	public void setFrameRate(float frameRate)
	{
		if (this.frameRate != frameRate && frameRate > 0) {
			// For example, 30 fps gives (int)(1 / 30 × 1000) = 33 ms. Zero, negative and unchanged
			// rates are ignored.
			frameIntervalMs = (int) ((1.f / frameRate) * 1000);
			this.frameRate = frameRate;
		}
	}

	/**
	 * 是否在空闲时保持低频渲染（每10秒一帧）
	 *
	 * @param keepAlive 是否保持渲染
	 */
	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(0.9453125f, 0.93359f, 0.9101f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if (paused)
			return;
		// Taking the time just before drawing makes useTime measure only drawMap.
		lastFrameTime = System.currentTimeMillis();
		drawMap(gl);
		long now = System.currentTimeMillis();
		long useTime = now - lastFrameTime;
		lastFrameTime = now;
		// 连续渲染
		if (map.getRenderMode() == 0) {
			// 设置了渲染线程，且线程没有退出，则继续渲染
			Handler handler = renderHandler;
			HandlerThread thread = renderThread;
			if (handler != null && thread != null && thread.isAlive()) {
				// For an active frame with frameIntervalMs of 66 and a 10 ms draw, the next frame
				// waits max(16, 56) = 56 ms; after a 60 ms draw it still waits 16 ms.
				long delayMs = 0;
				synchronized (this) {
				// Idle pacing after the decrement works like this: from 0 to -4 the next frame
				// waits 60 ms, -5 and -6 wait 100 ms, and -7 and -8 wait 250 ms. At -9 or lower
				// the counter is pinned at -9, and a frame follows after 10 s only with keepAlive.
				pendingFrames--;
				// 有空闲帧数，按照内置的算法渲染
				if (pendingFrames <= 0) {
					if (pendingFrames > -5) {
						delayMs = 60;
					} else if (pendingFrames > -7) {
						delayMs = 100;
					} else if (pendingFrames > -9) {
						delayMs = 250;
					} else {
						if (keepAlive)
							delayMs = 1000 * 10;
						pendingFrames = -9;
					}
				} else {
					// 没有空闲帧数，一般是正在操作地图，用匀速的渲染。为了避免画面卡顿，渲染的延迟不小于16毫秒（60fps）
					delayMs = Math.max(MIN_FRAME_MS, frameIntervalMs - useTime);
				}
				}
				// A zero delay, which happens when idle without keepAlive, queues nothing, so
				// rendering stops until the next scheduleRender.
				if (delayMs > 0) {
					handler.removeMessages(MSG_DRAW);
					handler.sendEmptyMessageDelayed(MSG_DRAW, delayMs);
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, final int width, final int height)
	{
		// The flag is set by pauseRendering, so GL state is recreated before the resize is
		// applied.
		if (needsRecreate) {
			onSurfaceCreated(gl, null);
		}
		map.C1(gl, width, height);
		scheduleRender(IDLE_FPS_DELAY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		paused = false;
		needsRecreate = false;
		map.y1(gl, config);
	}
}
