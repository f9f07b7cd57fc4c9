/*
 * Shows a read-only FAQ page bundled in the app's assets inside a WebView, under a shared title
 * bar whose return button closes the screen. onCreate only finds the views, and the page itself is
 * loaded in onResume. Analytics tracking is paired across onResume and onPause.
 */
package net.obvovan.clockweather.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brother.android.weather.R;

import unnamed.AnalyticsTracker;
import unnamed.ActivityWindowUtils;

public class FaqSetting extends BaseSettingActivity implements View.OnClickListener {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.faq_setting);
        ActivityWindowUtils.setTransparentStatusBar(getWindow());
        findViewById(R.id.return_btn).setOnClickListener(this);
        ((TextView) this.findViewById(com.dm.sdk.R.id.title)).setText(R.string.setting_qa_str);
        this.webView = (WebView) findViewById(R.id.faq_web_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate loads the page afresh each time the screen returns
        // to the foreground.
        this.webView.loadUrl("file:///android_asset/faq/index.html");//资源文件要放在assets文件夹下
        AnalyticsTracker.getInstance().onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }



    @Override
    public void finish() {
        super.finish();
        // Called after super.finish(), so every close plays these animations, whether it comes
        // from the return button or from elsewhere.
        overridePendingTransition(R.anim.weather_detail_in,
                R.anim.anmi_right_exit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.return_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
