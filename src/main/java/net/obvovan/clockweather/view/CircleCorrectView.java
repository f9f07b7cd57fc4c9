/*
 * Draws a progress ring: a translucent full circle, dashed when drawDotted is set, and a white arc
 * from twelve o'clock clockwise whose length is the share max/total.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The ring around a weather correction's result: a track (dotted if asked) and an arc for max of total votes. */
public class CircleCorrectView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawDotted = true;
    private float radius;
    private float sweep;

    public CircleCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawDotted(boolean drawDotted) {
        this.drawDotted = drawDotted;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCorrection(int max, int total) {
        // Example: max 3 of total 4 gives 270 degrees; a total of zero or less draws no arc.
        sweep = total > 0 ? 360f * max / total : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, width = 4 * getResources().getDisplayMetrics().density;
        // Without a radius the ring fits the smaller half side minus one stroke width, so the
        // stroke is not clipped at the edge.
        float r = radius > 0 ? radius : Math.min(cx, cy) - width;
        paint.setStrokeWidth(width);
        paint.setColor(0x66FFFFFF);
        // Dashes and gaps are each one stroke width long.
        paint.setPathEffect(drawDotted ? new DashPathEffect(new float[]{width, width}, 0) : null);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setPathEffect(null);
        paint.setColor(Color.WHITE);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, sweep, false, paint);
    }
}
