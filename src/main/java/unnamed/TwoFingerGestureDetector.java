/*
 * Tracks a two-finger gesture across consecutive MotionEvents. updateState runs the PointerUtils
 * update first, then reads prevEvent. Only when both events carry exactly two pointers does it
 * store the vector between the fingers for each event and each finger's movement. Span lengths are
 * computed lazily from those vectors and cached until the next qualifying update. Subclasses
 * supply the start and progress handlers, while the static pointer helpers and isEdgeTouch work in
 * screen coordinates to spot touches near the display border.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends PointerUtils {
	
	public float span;
	public float prevSpan;
	public float spanX;
	public float spanY;
	public float prevSpanX;
	public float prevSpanY;
	public float focusDeltaX0 = 0, focusDeltaY0 = 0;
	public float focusDeltaX1 = 0, focusDeltaY1 = 0;
	public final float edgeSlop;  
    public float maxX,maxY;  

	public TwoFingerGestureDetector(Context context) {
		super(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		edgeSlop = config.getScaledEdgeSlop();
	}

	@Override
	public void updateState(MotionEvent event) {
		super.updateState(event);
		MotionEvent prev = prevEvent;
		int pCount_old = prev.getPointerCount();
		int pCount = event.getPointerCount();
		boolean multiFingerPressed = (pCount == 2 && pCount == pCount_old);
		if (multiFingerPressed) {
			// -1 marks both spans stale, so getSpan and getPrevSpan recompute them on their next
			// read.
			span = prevSpan = -1;
			final float px0 = prev.getX(0);
			final float py0 = prev.getY(0);
			final float px1 = prev.getX(1);
			final float py1 = prev.getY(1);
			final float pvx = px1 - px0;
			final float pvy = py1 - py0;
			prevSpanX = pvx;
			prevSpanY = pvy;
			final float cx0 = event.getX(0);
			final float cy0 = event.getY(0);
			final float cx1 = event.getX(1);
			final float cy1 = event.getY(1);
			final float cvx = cx1 - cx0;
			final float cvy = cy1 - cy0;
			spanX = cvx;
			spanY = cvy;
			// Per-finger displacement since the previous event. Pointers are matched by index, not
			// id, so the result depends on both events listing the fingers in the same order.
			focusDeltaX0 = cx0 - px0;
			focusDeltaY0 = cy0 - py0;
			focusDeltaX1 = cx1 - px1;
			focusDeltaY1 = cy1 - py1;
		}
	}

	/**
	 * 返回两手指间的距离
	 */
	public float getSpan() {
		// The span is the lazy length of (spanX, spanY): 3 and 4 give 5. Before any qualifying
		// update, span is still 0, so 0 is returned.
		if (span == -1) {
			final float sx = spanX;
			final float sy = spanY;
			span = (float) Math.sqrt(sx * sx + sy * sy);
		}
		return span;
	}

/**
 * 返回对应手指相对上一事件的位移
 */
	public PointF getFocusPoint(int pointer) {
		// Any index other than 0 returns finger 1's displacement.
		if(pointer == 0){
			return new PointF(focusDeltaX0, focusDeltaY0);
		}else{
			return new PointF(focusDeltaX1, focusDeltaY1);
		}
	}

	public float getPrevSpan() {
		if (prevSpan == -1) {
			final float sx = prevSpanX;
			final float sy = prevSpanY;
			prevSpan = (float) Math.sqrt(sx * sx + sy * sy);
		}
		return prevSpan;
	}
	
	@Override
	public abstract void handleStartEvent(int pointerCount, MotionEvent event);  
    @Override
    public abstract void handleProgressEvent(int pointerCount, MotionEvent event);
    
  
    /**
     * Shifts a pointer's view-local x to screen x using the offset between the primary pointer's
     * getX and getRawX. For a view at screen x 100, getX 50 with raw 150 maps pointer x 80 to 180.
     * An out-of-range index gives 0.
     */
    public static float getPointerX(MotionEvent event, int pointerIndex) {  
    	float offsetX = event.getX() - event.getRawX();  
        if (pointerIndex < event.getPointerCount()) {  
            return event.getX(pointerIndex) - offsetX;  
        }  
        return 0f;  
    }  
        
    public static float getPointerY(MotionEvent event, int pointerIndex) {  
        float offsetY = event.getY() - event.getRawY();  
        if(pointerIndex < event.getPointerCount()) {  
            return event.getY(pointerIndex) - offsetY;  
        }  
        return 0f;  
    }  
    
    /** 
     * 判断是否是边界点 
     */  
    public boolean isEdgeTouch(MotionEvent e) {  
        // maxX and maxY are refreshed from the current display size on each call, so a change in
        // screen size is picked up.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();  
        maxX = metrics.widthPixels - edgeSlop;  
        maxY = metrics.heightPixels - edgeSlop;  
        // 添加边缘判断，如果按压点有一个在边缘内，就放行事件  
        float x0 = e.getRawX();  
        float y0 = e.getRawY();  
        float x1 = getPointerX(e, 1);  
        float y1 = getPointerY(e, 1);  
        boolean pointer0 = x0 < edgeSlop || y0 < edgeSlop  
                || x0 > maxX || y0 > maxY;  
        boolean pointer1 = x1 < edgeSlop || y1 < edgeSlop  
                || x1 > maxX || y1 > maxY;  
        // The test reduces to either pointer being near an edge. With a single pointer,
        // getPointerX/Y return 0, so pointer1 counts as at the edge whenever edgeSlop is positive.
        if((pointer0 && pointer1)  
                || pointer0 || pointer1){  
            return true;  
        }  
        return false;  
    } 

}
