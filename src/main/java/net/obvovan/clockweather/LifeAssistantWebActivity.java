/*
 * Shows the details of one AppInfo passed in the "appInfo" extra, either by loading its link in a
 * WebView built in code or by showing its image, text and time in a local layout. onCreate and
 * onNewIntent both go through showAlertDetail, so a reused activity swaps its content for the new
 * entry. Back first steps through web history, and the progress bar follows page load progress.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.brother.android.weather.R;

import net.obvovan.launcher.widget.clockweather.bean.AppInfo;

import unnamed.ActivityWindowUtils;
import com.bumptech.glide.Glide;
import unnamed.AnalyticsTracker;

public class LifeAssistantWebActivity extends Activity {

    private TextView titleText;
    private ProgressBar progressBar;
    private LinearLayout webContainer;
    private LinearLayout alertInfoLayout;
    private ImageView alertImage;
    private TextView alertContent;
    private TextView alertPublishTime;
    private WebView webView;
    private AppInfo appInfo;

    /**
     * The link loaded most recently by showAlertDetail.
     */
    private String currentUrl = null;
    private String pageTitle = "";
    private String subtitle = "";
    private int loadedProgress = 0;
    /**
     * Set just before each load and reset by onPageFinished, so history is cleared once after that
     * page finishes.
     */
    private boolean clearHistoryPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);

        setContentView(R.layout.life_assist_ads_activity);

        ActivityWindowUtils.fitContentView(this);

        initViews();
        showAlertDetail(this.getIntent());

    }

    @Override
    public void onBackPressed() {
        // Back moves through pages visited inside the WebView before the activity itself closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onPause(this);
    }

    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.back_img);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(com.dm.sdk.R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // 初始化WebView组件
        webContainer = (LinearLayout) findViewById(R.id.webview);
        // The WebView is created in code and added to the container layout rather than declared in
        // the layout file.
        webView = new WebView(this);
        webView.setHorizontalScrollBarEnabled(false);
        webContainer.addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A navigation is followed only when the hit test reports a known element type;
                // returning true in all cases means the WebView never loads the request by itself,
                // so other navigations are dropped.
                if (view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true; // 表示我已经处理过了
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The same rule for platforms that call the older String-based callback.
                if (view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                    view.loadUrl(url);
                }
                return true; // 表示我已经处理过了
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is reset before clearing, so only the first page to finish after a load
                // clears history.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden at 100 and shown with the current value for anything lower.
                if (newProgress == 100) {
                    LifeAssistantWebActivity.this.progressBar.setVisibility(View.GONE);
                } else {
                    LifeAssistantWebActivity.this.progressBar.setVisibility(View.VISIBLE);
                    LifeAssistantWebActivity.this.progressBar.setProgress(newProgress);
                }
            }

        });

        alertInfoLayout = (LinearLayout) findViewById(R.id.alert_info_layout);
        alertImage = (ImageView) findViewById(R.id.alert_img);
        alertContent = (TextView) findViewById(R.id.alert_content);
        alertPublishTime = (TextView) findViewById(R.id.alert_publish_time);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new entry is displayed first, and setIntent then makes later getIntent calls return
        // the newest intent.
        super.onNewIntent(intent);
        showAlertDetail(intent);
        this.setIntent(intent);
    }

    private void showAlertDetail(Intent intent) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            // A missing or null entry closes the activity.
            appInfo = (AppInfo) data.getSerializable("appInfo");

            if (appInfo == null) {
                finish();
                return;
            }

            pageTitle = appInfo.getTitle();
            titleText.setText(pageTitle);

            // Types above 4 always show the web page; lower types show the local detail layout
            // only when the skip link is empty, otherwise the web page as well.
            if (appInfo.getType() > 4) {
                webView.setVisibility(View.VISIBLE);
                alertInfoLayout.setVisibility(View.GONE);

                currentUrl = appInfo.getSkipLink();
                // History and cache, including disk, are cleared before each load, and history again
                // once the new page finishes, so back cannot return to a previously shown entry's page.
                webView.clearHistory();
                webView.clearCache(true);

                // The named JavaScript interface is removed before each load, in both web
                // branches.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                clearHistoryPending = true;
                webView.loadUrl(currentUrl);
            } else {
                if (TextUtils.isEmpty(appInfo.getSkipLink())) {
                    webView.setVisibility(View.GONE);
                    alertInfoLayout.setVisibility(View.VISIBLE);

                    // An image URL starting with "http" is loaded remotely with Glide; any other
                    // value falls back to the entry's icon resource.
                    if(appInfo.getImageUrl().startsWith("http")){
                        Glide.with(LifeAssistantWebActivity.this).load(appInfo.getImageUrl()).into(alertImage);
                    }else{
                        alertImage.setImageDrawable(getResources().getDrawable(appInfo.getIcon()));
                    }
                    alertContent.setText(appInfo.getDetail());
                    alertPublishTime.setText(appInfo.getTime());
                } else {
                    webView.setVisibility(View.VISIBLE);
                    alertInfoLayout.setVisibility(View.GONE);

                    currentUrl = appInfo.getSkipLink();
                    webView.clearHistory();
                    webView.clearCache(true);

                    webView.removeJavascriptInterface("searchBoxJavaBridge_");

                    clearHistoryPending = true;
                    webView.loadUrl(currentUrl);
                }
            }
        } else {
            finish();
        }
    }
}
