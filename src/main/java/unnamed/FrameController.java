/*
 * Controls a frame-driven animation: start, speed and loop count, duration and timestamp queries,
 * per-frame listeners receiving a Resource2, and resource lookup or replacement by ResourceKey.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface FrameController
{
    public static interface FrameListener {
        void onFrame(@NonNull Resource2<?> drawable);
    }

    void setLoopCount(int i);

    @Nullable
    Resource2<?> replaceResource(@NonNull ResourceKey key, @Nullable Resource2<?> drawable);

    void start();

    void setSpeed(float f);

    void addListener(@NonNull FrameListener paramFrameListener);

    long getDuration();

    long getTimestamp();

    @Nullable
    Resource2<?> getResource(@NonNull ResourceKey key);
}
