package net.obvovan.clockweather.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/** GL view of the weather background; mCapture holds the last frame the renderer captured. */
public class BgScenGLSurfaceView extends GLSurfaceView {
    public static Bitmap mCapture;

    public BgScenGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
