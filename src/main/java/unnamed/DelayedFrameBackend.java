/*
 * Wraps a drawing backend and reports when drawing has gone idle. Each drawFrame stamps the time
 * and asks scheduleRedraw to queue redrawTask on the executor after delayMs. When the task runs it
 * fires the listener if more than idleThresholdMs has passed since the last draw, and otherwise
 * queues itself again. The scheduled flag, read and written under this object's monitor, keeps
 * scheduleRedraw from queueing a second check while one is pending.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.VisibleForTesting;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Notifies the listener once no frame has been drawn for longer than the idle
 * threshold.
 */
public class DelayedFrameBackend<T extends StyleInfo> extends DrawableWrapper<T> {

  public interface FrameCallback {
    void onRedrawDue();
  }

  /**
   * With these defaults idleness is checked every second and reported after more than two seconds
   * without a draw.
   */
  @VisibleForTesting public static final long DEFAULT_IDLE_THRESHOLD_MS = 2000;
  @VisibleForTesting public static final long DEFAULT_DELAY_MS = 1000;

  public final Clock clock;
  public final ScheduledExecutorService executor;

  @Nullable public FrameCallback listener;
  public long lastDrawTimeMs;
  public boolean scheduled = false;
  public long idleThresholdMs = DEFAULT_IDLE_THRESHOLD_MS;
  public long delayMs = DEFAULT_DELAY_MS;

  /**
   * scheduled is cleared first so the reschedule in the else branch is not skipped. Example: a
   * draw at 0 queues a check at 1000; idle 1000 is not over 2000, so it requeues for 2000; 2000 is
   * not strictly over 2000, so it requeues for 3000, where the listener fires.
   */
  public final Runnable redrawTask = new Runnable() {
    @Override
    public void run() {
      synchronized (DelayedFrameBackend.this) {
        scheduled = false;
        if (isIdleLongEnough()) {
          if (listener != null) {
            listener.onRedrawDue();
          }
        } else {
          // Not enough idle time elapsed yet
          scheduleRedraw();
        }
      }
    }
  };

  public DelayedFrameBackend(
      @Nullable T styleInfo,
      @Nullable FrameCallback listener,
      Clock clock,
      ScheduledExecutorService executor) {
    super(styleInfo);
    this.listener = listener;
    this.clock = clock;
    this.executor = executor;
  }

  /**
   * The delegate serves as both the style info and the idle callback.
   */
  public static  <T extends StyleInfo & FrameCallback> DrawableWrapper<T> create(
      T delegate,
      Clock clock,
      ScheduledExecutorService executor) {
    return createWithListener(delegate, delegate, clock, executor);
  }

  public static  <T extends StyleInfo> DrawableWrapper<T> createWithListener(
      T delegate,
      FrameCallback listener,
      Clock clock,
      ScheduledExecutorService executor) {
    return new DelayedFrameBackend<>(delegate, listener, clock, executor);
  }

  private boolean isIdleLongEnough() {
    // Strictly greater: an idle time exactly equal to the threshold is not enough.
    return clock.now() - this.lastDrawTimeMs > idleThresholdMs;
  }

  private synchronized void scheduleRedraw() {
    if (!scheduled) {
      scheduled = true;
      executor.schedule(redrawTask, delayMs, TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public boolean drawFrame(Drawable drawable, Canvas canvas, int level) {
    // The timestamp is taken before delegating, so idle time counts from the start of the draw.
    lastDrawTimeMs = clock.now();
    boolean wasSuccess = super.drawFrame(drawable, canvas, level);
    // Queued whether or not the draw succeeded.
    scheduleRedraw();
    return wasSuccess;
  }

  /**
   * @param delayMs Delay in ms between two idleness checks.
   */
  public void setDelayMs(long delayMs) {
    // Checks already queued keep their old delay; the new value applies from the next schedule.
    this.delayMs = delayMs;
  }

  public long getDelayMs() {
    return this.delayMs;
  }

  /**
   * @param listener the listener to be notified of redraws.
   */
  public void setListener(@Nullable FrameCallback listener) {
    this.listener = listener;
  }

  /**
   * @param idleThresholdMs see {@link #isIdleLongEnough}
   */
  public void setIdleThresholdMs(long idleThresholdMs) {
    this.idleThresholdMs = idleThresholdMs;
  }

  /**
   * @return the idle threshold in ms, see {@link #isIdleLongEnough}
   */
  public long getIdleThresholdMs() {
    return this.idleThresholdMs;
  }

}
