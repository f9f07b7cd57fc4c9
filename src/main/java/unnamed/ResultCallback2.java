/*
 * Deprecated callback that receives one AnimationContext result, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

@Deprecated
public interface ResultCallback2 {

  void onResult(@Nullable AnimationContext value);
}
