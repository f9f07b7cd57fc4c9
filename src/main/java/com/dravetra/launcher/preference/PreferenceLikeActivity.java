/*
 * Base activity that, on creation, records a preference version passed in its start intent, which
 * marks that preference as seen. The key is the text of the string resource named by the intent.
 */
package com.dravetra.launcher.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PreferenceVersions;

public abstract class PreferenceLikeActivity extends Activity {
    private void saveVersionFromIntent() {
        Intent intent = getIntent();
        int version = intent.getIntExtra("EXTRA_PREF_KEY_VERSION", -1);
        int resId = intent.getIntExtra("EXTRA_PREF_KEY_ACTIVITY_RES_ID", -1);
        // Both extras must be present; a missing one reads as -1, and then nothing is recorded.
        if (version != -1 && resId != -1) {
            try {
                PreferenceVersions.putVersion(this, getString(resId), version);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveVersionFromIntent();
    }

    public static final String TAG = "Launcher.PreferenceLikeActivity";
}
