package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** skew_animation: key frames of skew "x" and "y". */
public class SkewAnimation extends AnimationTrack {
    public SkewAnimation(LockItem item) {
        super(item, 29, new String[]{"x", "y"}, new int[]{30, 31});
    }
}
