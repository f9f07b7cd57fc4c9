/*
 * Builds ValueAnimators that drive a LevelAnimatable's level from 0 up to its duration, so the
 * level follows elapsed milliseconds within each cycle. The update listener writes each animated
 * value back through setLevel, and the limited variant sets the repeat count to fit a given time
 * span.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimatorFactory {
    public static ValueAnimator.AnimatorUpdateListener createUpdateListener(final LevelAnimatable drawable) {
        return new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setLevel((Integer) animation.getAnimatedValue());
            }
        };
    }

    public static ValueAnimator createAnimator(LevelAnimatable drawable) {
        int repeats = drawable.getRepeatCount();

        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, (int) drawable.getDuration());
        animator.setDuration(drawable.getDuration());
        // A repeat count of 0 from the drawable means loop forever. A null interpolator makes
        // ValueAnimator run linearly.
        animator.setRepeatCount(repeats == 0 ? ValueAnimator.INFINITE : repeats);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(null);
        animator.addUpdateListener(createUpdateListener(drawable));

        return animator;
    }

    public static ValueAnimator createLimitedAnimator(LevelAnimatable drawable, int duration) {
        ValueAnimator animator = createAnimator(drawable);
        if (animator == null) {
            return null;
        }
        // Example: a span of 1000 and a 300 ms cycle give 3 repeats, and at least 1 is kept.
        // ValueAnimator plays the first run plus these repeats.
        long repeats = Math.max(duration / drawable.getDuration(), 1);
        animator.setRepeatCount((int) repeats);
        return animator;
    }
}
