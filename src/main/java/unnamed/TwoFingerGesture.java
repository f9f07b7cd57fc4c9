/*
 * Tracks how the midpoint of the touching fingers moves once a second finger goes down, adding
 * that movement to a running translation. It tells a listener when the gesture starts and ends.
 * Pointer events from the base detector drive reset and updateTracking. When isEdgeTouch flags the
 * touch, the listener is skipped for that gesture.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class TwoFingerGesture extends TwoFingerGestureDetector {

	public static final PointF ZERO = new PointF();

	public boolean handledByBase;

	public final TwoFingerGestureListener listener;

	public PointF currentMidpoint;

	public PointF previousMidpoint;

	public PointF totalTranslation = new PointF();
	public PointF lastDelta = new PointF();

	public TwoFingerGesture(Context context, TwoFingerGestureListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onPointerDown(int action, MotionEvent event) {
		switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				reset();
				previousEvent = MotionEvent.obtain(event);
				timeDelta = 0;
				updateTracking(event);

				// Edge touches are left to the base detector, so neither onGestureStart nor
				// onGestureEnd fires for them.
				handledByBase = isEdgeTouch(event);
				if (!handledByBase) {
					gestureInProgress = listener.onGestureStart(this);
				}
				break;

		}
	}

	@Override
	public void onPointerUp(int action, MotionEvent event) {
		switch (action) {
			case MotionEvent.ACTION_POINTER_UP:
				updateTracking(event);
				if (!handledByBase) {
					// Called before reset so the listener can still read the final translation.
					listener.onGestureEnd(this);
				}
				reset();
				break;
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
		}
	}

	@Override
	public void reset() {
		super.reset();
		handledByBase = false;
		totalTranslation.x = 0;
		lastDelta.x = 0;

		totalTranslation.y = 0;
		lastDelta.y = 0;
	}

	@Override
	public void updateTracking(MotionEvent event) {
		super.updateTracking(event);
		MotionEvent prev = previousEvent;

		currentMidpoint = PointerUtils.getMidpoint(event);
		previousMidpoint = PointerUtils.getMidpoint(prev);

		// No movement is counted while the number of pointers changes
		PointF delta;
		if (prev.getPointerCount() != event.getPointerCount()) {
			delta = ZERO;
		}
		else {
			// For example, a previous midpoint of (100,100) and a current one of (110,95), with
			// equal pointer counts, add (10,-5) to the total.
			delta = new PointF(currentMidpoint.x - previousMidpoint.x,
					currentMidpoint.y - previousMidpoint.y);
		}

		lastDelta = delta;
		totalTranslation.x += delta.x;
		totalTranslation.y += delta.y;

	}

	public float getTranslationX() {
		return totalTranslation.x;
	}

	public float getTranslationY() {
		return totalTranslation.y;
	}

	public static class TwoFingerGestureAdapter implements
			TwoFingerGestureListener {
		@Override
		public boolean onGestureStart(final TwoFingerGesture detector) {
			// Accepting by default means a subclass of the adapter only overrides the callbacks it
			// needs.
			return true;
		}

		@Override
		public void onGestureEnd(final TwoFingerGesture detector) {
		}
	}

	public interface TwoFingerGestureListener {

		boolean onGestureStart(TwoFingerGesture detector);

		void onGestureEnd(TwoFingerGesture detector);
	}
}
