/*
 * An AnimationTrack for a LockItem whose key frames carry a single value named scale.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** scale_animation: key frames of "scale". */
public class ScaleAnimation extends AnimationTrack {
    public ScaleAnimation(LockItem item) {
        super(item, 23, new String[]{"scale"}, new int[]{6});
    }
}
