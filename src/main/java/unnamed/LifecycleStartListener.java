/*
 * Lifecycle dispatcher that forwards start events to the LifecycleHelper and does nothing on stop.
 */
package unnamed;

import androidx.annotation.NonNull;

public class LifecycleStartListener implements LifecycleDispatcher {
    @Override
    public void onStart(@NonNull LifecycleHelper lifecycleHelper) {
        lifecycleHelper.onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleHelper lifecycleHelper) {
    }
}
