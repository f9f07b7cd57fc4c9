/*
 * Switches the window to the RGBA_8888 pixel format while the activity is started, and restores
 * the format it found once the activity stops.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.view.Window;

public class HightQualityActivity extends Activity {
    /**
     * Window format recorded at the last onStart; restoreFormat depends on it having been set
     * first.
     */
    public int originalFormat;

    private void restoreFormat() {
        Window window = getWindow();
        int nowFormat = window.getAttributes().format;
        int i = this.originalFormat;
        // Skips setFormat when the format already matches.
        if (i == nowFormat) {
            return;
        }
        window.setFormat(i);
    }

    private void applyHighQualityFormat() {
        Window window = getWindow();
        this.originalFormat = window.getAttributes().format;
        // 1 is PixelFormat.RGBA_8888
        if (this.originalFormat == 1) {
            return;
        }
        window.setFormat(1);
    }

    @Override // android.app.Activity
    public void onStart() {
        super.onStart();
        applyHighQualityFormat();
    }

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        restoreFormat();
    }
}
