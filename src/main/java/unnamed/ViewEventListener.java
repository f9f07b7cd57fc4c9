/*
 * Single-method callback that passes a view together with two integer arguments.
 */
package unnamed;

import android.view.View;

public interface ViewEventListener {
    void onViewEvent(View view, int first, int second);
}
