/*
 * Callback contract for reporting click and long-click events on a View.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {

	void onViewLongClicked(View view);

	void onViewClicked(View view);
}
