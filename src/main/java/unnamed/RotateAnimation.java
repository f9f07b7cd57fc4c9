package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** rotate_animation: key frames of "angle" in degrees. */
public class RotateAnimation extends AnimationTrack {
    public RotateAnimation(LockItem item) {
        super(item, 22, new String[]{"angle"}, new int[]{8});
    }
}
