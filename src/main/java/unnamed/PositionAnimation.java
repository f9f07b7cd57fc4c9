package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** position_animation: key frames of "x" and "y" in theme units. */
public class PositionAnimation extends AnimationTrack {
    public PositionAnimation(LockItem item) {
        super(item, 21, new String[]{"x", "y"}, new int[]{2, 3});
    }
}
