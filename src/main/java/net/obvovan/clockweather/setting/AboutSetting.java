/*
 * Shows the About screen: the app's version name, underlined agreement and privacy-policy links
 * that each open an in-app web page, a back button, and a check-version row. Tapping the
 * check-version row starts an update check through the CheckUpdate singleton when a network
 * connection exists, or shows a short toast otherwise. The singleton is created in onResume and
 * cleared in onPause, and CheckUpdate.checkForUpdate does nothing without it, so a check can only
 * start while this screen is resumed.
 */
package net.obvovan.clockweather.setting;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.android.weather.R;

import net.obvovan.launcher.widget.clockweather.bean.AppInfo;

import unnamed.ActivityWindowUtils;
import unnamed.AgreementHelper;
import unnamed.AlarmHandler;
import unnamed.LauncherWeatherUtils;
import unnamed.WeatherGlobalUtils;

public class AboutSetting extends BaseSettingActivity implements View.OnClickListener,
        AlarmHandler.MessageCallback {

    public TextView titleView;
    public ImageView backImg;
    public TextView versionView;
    public RelativeLayout checkVersionLayout;
    public RelativeLayout recommendLayout;
    public TextView agreementView;
    public TextView policyView;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_10 = 10;

    public Dialog dialog;
    public AlarmHandler messageHandler = new AlarmHandler(this);

    public boolean[] flags = new boolean[4];


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void handleMessage(Message msg) {
        int i = msg.what;
    }

    @Override
    public void onClick(View view) {
        // Clicks from the back image, the check-version row and both text links arrive here and
        // are dispatched by view id; an id without a case falls through and nothing happens.
        switch (view.getId()) {
            case R.id.tv_agreement:
                // The agreement page opens with the localized title and AgreementHelper.urls[0],
                // and the policy case below uses index 1, so the order of that array decides which
                // page each link shows.
                LauncherWeatherUtils.openLifeAssistantWeb(this, new AppInfo(getString(R.string.user_agreement),"","",0,null,5 ,"","",AgreementHelper.urls[0]));
                break;
            case R.id.tv_policy:
                LauncherWeatherUtils.openLifeAssistantWeb(this, new AppInfo(getString(R.string.privacy_policy),"","",0,null,5 ,"","",AgreementHelper.urls[1]));
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.layout_checkversion:
                boolean isConnected = WeatherGlobalUtils.isNetworkConnected(getApplicationContext());
                if (isConnected) {
                    // Passes no callback, notify as true and silent as false; the instance that
                    // receives them is the one created in onResume.
                    CheckUpdate.checkForUpdate(null, true, false);
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.check_update_comment_fail_network), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.about_setting);
        ActivityWindowUtils.fitContentView(this);

        backImg = findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);
        titleView.setText(R.string.about_setting_title);
        versionView = (TextView) findViewById(R.id.about_setting_version);//版本号
        versionView.setText(LauncherWeatherUtils.getAppVersionName(getApplicationContext()));
        checkVersionLayout = (RelativeLayout) findViewById(R.id.layout_checkversion);
        recommendLayout = (RelativeLayout) findViewById(R.id.layout_tuijian);
        recommendLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        // Paint.setFlags replaces all paint flags, so the underline flag is added to the existing ones.
        agreementView.getPaint().setFlags(agreementView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreementView.setOnClickListener(this);
        policyView = (TextView) findViewById(R.id.tv_policy);
        // Same underline treatment as the agreement link, keeping the paint's other flags.
        policyView.getPaint().setFlags(policyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policyView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // destroy dismisses any open dialogs and drops the shared instance with its reference to
        // this activity, so nothing keeps the paused screen's context.
        CheckUpdate.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this activity as the context for update checks; if an instance already exists
        // it is returned unchanged and keeps its earlier context.
        CheckUpdate.getOrCreate(this);
    }
}
