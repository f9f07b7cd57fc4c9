/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView created in code
 * and added to the ads_content container. The address is read in onCreate and onNewIntent, but the
 * page loads only in onResume. onResume also closes the activity when no address was given. Back
 * navigation steps through the web history before leaving the activity.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brother.android.weather.R;

import unnamed.AnalyticsTracker;

public class LifeInfoAdsActivity extends Activity {

    public WebView webView;
    public String url = null;
    /**
     * Set just before each load, so that onPageFinished clears the history once the new page is in
     * and earlier pages drop out of back navigation.
     */
    private boolean clearHistoryPending = false;

    private void readUrlFromIntent(Intent intent) {
        if (intent != null) {
            try {
                // A null intent or a failed read leaves url unchanged.
                url = intent.getStringExtra("url");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation pair is applied after super.finish(), so every finish path uses it,
        // including the one for an empty url.
        this.overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
    }

    public LifeInfoAdsActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_ads_activity);

        webView = new WebView(getApplicationContext());
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }
            }
        });
        ViewGroup r = (ViewGroup) findViewById(R.id.ads_content);

        r.addView(webView);

        readUrlFromIntent(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() and the field is set to null,
        // which keeps the null check in onBackPressed valid afterwards.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the page after clearing the history and the cache.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            clearHistoryPending = true;
            webView.loadUrl(url);
        }
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        readUrlFromIntent(intent);

        setIntent(intent);
    }

}
