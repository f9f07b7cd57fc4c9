/*
 * Measures how far the line between the tracked points has turned since the previous sample, and
 * supplies a listener adapter. The adapter maps the base detector's begin, move and end callbacks
 * onto rotation-named abstract methods, so subclasses only implement the rotation hooks.
 */
package unnamed;

import android.content.Context;

/**
 * 检测旋转手势。回调使用了RotateGestureListener。
 *
 */
public class RotateGestureDetector extends BaseGestureDetector
{

    public RotateGestureDetector(Context context, RotateGestureListener listener)
    {
        super(context, listener);
    }

    /** 当前手指连线与上一次手指连线的夹角差（角度） **/
    public float getAngle()
    {
        // atan2 of each delta pair gives that line's direction in radians, and the difference is
        // converted to degrees; e.g. current (0,1) at 90° minus previous (1,0) at 0° gives 90. The
        // result is not wrapped, so it can fall anywhere in (-360, 360).
        float deta = (float) ((Math.atan2(getCurrentDeltaY(), getCurrentDeltaX())
                - Math.atan2(getPreviousDeltaY(), getPreviousDeltaX())) * 180.0 / Math.PI);
        return deta;
    }

    /**
     * 手指旋转的监听器
     */
    public static abstract class RotateGestureListener implements OnGestureListener
    {
        @Override
        public void onGestureEnd(BaseGestureDetector detector)
        {
            // The cast assumes this listener is only attached to a RotateGestureDetector; any
            // other detector would throw ClassCastException here and in the two methods below.
            onRotateEnd((RotateGestureDetector) detector);
        }

        @Override
        public boolean onGestureMove(BaseGestureDetector detector)
        {
            return onRotate((RotateGestureDetector) detector);
        }

        @Override
        public boolean onGestureBegin(BaseGestureDetector detector)
        {
            return onRotateBegin((RotateGestureDetector) detector);
        }

        /** 旋转开始 **/
        public abstract boolean onRotateBegin(RotateGestureDetector detector);

        /** 旋转过程中 **/
        public abstract boolean onRotate(RotateGestureDetector detector);

        /** 旋转完毕时调用 **/
        public abstract void onRotateEnd(RotateGestureDetector detector);
    }
}
