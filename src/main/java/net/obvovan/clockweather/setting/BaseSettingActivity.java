/*
 * Common base activity for the settings screens; its only override passes the persistable-state
 * onCreate straight to Activity.
 */
package net.obvovan.clockweather.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

public class BaseSettingActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
