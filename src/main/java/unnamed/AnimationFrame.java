package unnamed;

import android.graphics.drawable.Drawable;

/** One key frame: a drawable (type 4, frame animations) or the property values, at a time in ms. */
public class AnimationFrame {
    public final int type;
    public final Drawable drawable;
    public final float[] values;
    public long time;

    public AnimationFrame(int type, Drawable drawable, long time) {
        this(type, drawable, null, time);
    }

    public AnimationFrame(int type, Drawable drawable, float[] values, long time) {
        this.type = type;
        this.drawable = drawable;
        this.values = values;
        this.time = time;
    }
}
