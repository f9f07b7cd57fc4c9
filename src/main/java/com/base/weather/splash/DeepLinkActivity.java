/*
 * Turns an incoming deep-link URI into the right screen and then closes itself. Without a cityName
 * query parameter it opens EntryActivity with key_notification set to NOTIFY_NEGATIVE_SCREEN.
 * Otherwise it opens TargetCityWeatherActivity with the city name, plus backType as an int when
 * that parameter is present and numeric.
 */
package com.base.weather.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import net.obvovan.clockweather.TargetCityWeatherActivity;

import unnamed.DebugLog;

/**
 * Deeplink跳转Activity
 */
public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink();

    }

    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        String cityName = intentData.getQueryParameter("cityName");
        String backType = intentData.getQueryParameter("backType");
        if (TextUtils.isEmpty(cityName)) {
            // 跳转主页
            Intent homeIntent = new Intent(this, EntryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("key_notification", EntryActivity.NOTIFY_NEGATIVE_SCREEN);
            homeIntent.putExtras(bundle);
            startActivity(homeIntent);
        } else {
            Intent targetIntent = new Intent(this, TargetCityWeatherActivity.class);
            targetIntent.putExtra("cityName", cityName);
            if (backType != null) {
                // A non-numeric backType such as "abc" is only logged, and the city screen still
                // opens without it.
                try {
                    targetIntent.putExtra("backType", Integer.parseInt(backType));
                } catch (Exception e) {
                    DebugLog.d("DeepLinkActivity", e.getMessage(), e);
                }
            }
            startActivity(targetIntent);
        }
        // Finishing here means Back from the started screen does not return to this routing
        // activity.
        finish();
    }
}
