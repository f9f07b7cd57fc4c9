/*
 * Presents an exit prompt as a full-width window pinned to the bottom of the screen, with two
 * choices. Exit clears ClockStateHolder's timestamp, releases AdController and finishes. The other
 * choice and the back key only send the task to the background. Ads are shown on create and
 * reloaded on resume, in both cases only when the remote "magic_switch" parameter is "1" and the
 * novice protection period is over, and reloads are throttled by the shared timestamp.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brother.android.weather.R;

import unnamed.AdController;
import unnamed.ClockStateHolder;
import unnamed.LauncherWeatherUtils;
import com.umeng.analytics.MobclickAgent;

public class ExitActivity extends Activity implements View.OnClickListener {
    public RelativeLayout ad;
    public String TAG = ExitActivity.class.getSimpleName();

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindow();
        setContentView(R.layout.activity_exit);
        initViews();
        if (MobclickAgent.getConfigParams(this, "magic_switch").equals("1") && LauncherWeatherUtils.isNoviceProtectionOver(this)) {
            showAd();
        }
    }

    private void initViews() {
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.back_game).setOnClickListener(this);
        this.ad = (RelativeLayout) findViewById(R.id.ad_view);
    }

    private void setWindow() {
        // Clearing the decor padding and matching the display width let the window span edge to
        // edge; gravity 80 is Gravity.BOTTOM.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display d2 = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p2 = getWindow().getAttributes();
        p2.width = d2.getWidth();
        getWindow().setAttributes(p2);
        getWindow().setGravity(80);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.exit) {
            // Resetting the timestamp to 0 makes the next onResume elapsed-time check pass at
            // once.
            ClockStateHolder.getInstance().lastTimestamp = 0L;
            AdController.getInstance().release();
            finish();
        } else if (id == R.id.back_game) {
            moveTaskToBack(true);
        }
    }

    @Override // android.app.Activity
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 4 is KeyEvent.KEYCODE_BACK, so back keeps the task alive instead of finishing the
            // activity.
            case 4:
                moveTaskToBack(true);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        boolean isNeedReloadAd = MobclickAgent.getConfigParams(this, "magic_switch").equals("1") && LauncherWeatherUtils.isNoviceProtectionOver(this);
        // Reloads only when more than 10000 ms have passed since lastTimestamp: 4000 ms after it,
        // nothing reloads; 12000 ms after it, the ad reloads.
        if (isNeedReloadAd && System.currentTimeMillis() - ClockStateHolder.getInstance().lastTimestamp > 10000) {
            reloadAd();
        }
    }

    private void showAd() {
    }

    private void reloadAd() {
    }
}
