/*
 * An AnimationTrack on state slot 24 that interpolates each frame's "alpha" attribute into item
 * slot 9.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;

/** alpha_animation: key frames of "alpha". */
public class AlphaAnimation extends AnimationTrack {
    public AlphaAnimation(LockItem item) {
        super(item, 24, new String[]{"alpha"}, new int[]{9});
    }
}
