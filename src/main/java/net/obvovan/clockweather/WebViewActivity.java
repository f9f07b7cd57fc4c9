/*
 * Shows a web page inside the app in a full-screen WebView and lets the user leave with a back
 * control. Callers use open or openWithOptions, which store the optional notice flag and message
 * in static fields and start the activity with the page address as an intent extra. onCreate then
 * reads both, sets up the WebView so that links open in place and downloads go to another app, and
 * shows the notice only when the device is not on Wi-Fi.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brother.android.weather.R;
import com.dravetra.launcher.dialog.AlertDialog;

import unnamed.AnalyticsTracker;
import unnamed.LauncherWeatherUtils;
import unnamed.ActivityWindowUtils;

public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so every instance shares it and it holds whatever the most recent openWithOptions
	 * call set.
	 */
	public static boolean showUpdateDialog = false;

	/**
	 * String resource shown in the notice; -1 when no notice was requested.
	 */
	public static int dialogMessageResId;

	public WebView webView;

	public View titleBar;

	public View backButton;

	/**
	 * Intent extra key that carries the page address.
	 */
	public static final String URL_EXTRA_KEY = "KEY_URL";

	/**
	 * @param context
	 * @param url
	 *            H5页面链接地址
	 */
	public static void open(Context context, String url) {
		// Passes false and -1 so that a notice requested by an earlier call is not shown again.
		openWithOptions(context, url, false, -1);
	}

	/**
	 * @param context
	 * @param url
	 *            H5页面链接地址
	 * @param showUpdateDialog
	 *            是否显示更新提示
	 * @param dialogMessageResId
	 *            如果指定了showUpdateDialog, 需要提示的信息的resource id
	 */
	public static void openWithOptions(Context context, String url, boolean showUpdateDialog, int dialogMessageResId) {

		WebViewActivity.showUpdateDialog = showUpdateDialog;
		WebViewActivity.dialogMessageResId = dialogMessageResId;

		Intent intent = new Intent(context, WebViewActivity.class);
		// Needed because the context may not be an Activity, for example a service or application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(URL_EXTRA_KEY, url);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		final String url = intent.getStringExtra(URL_EXTRA_KEY);

		//设置状态栏透明
		ActivityWindowUtils.setTransparentStatusBar(getWindow());

		titleBar = findViewById(R.id.title_webview);
		titleBar.findViewById(R.id.return_btn).setOnClickListener(this);
		TextView tv = (TextView) findViewById(com.dm.sdk.R.id.title);
		// The title text is cleared, so no heading shows above the page.
		tv.setText("");

		backButton = findViewById(R.id.btn_web_back);
		backButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setUseWideViewPort(true);

		// For this one fixed address the title bar is hidden and a separate back button is shown
		// instead.
		if ("http://toutiao.eastday.com/".equals(url)) {
			backButton.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
		}

		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 返回true表示已自行处理该Url
				return true;
			}
		};
		webView.setWebViewClient(client);

		// Downloads are handed to whatever app handles ACTION_VIEW for the address; if no app can
		// handle it, startActivity throws, the exception is ignored and nothing happens.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Uri mUri = Uri.parse(url);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception exception) {
				}

			}

		});

		webView.loadUrl(url);

		// The notice appears only when it was requested and the device is neither connected nor
		// connecting to Wi-Fi; the confirm button runs no code of its own.
		if (showUpdateDialog && !LauncherWeatherUtils.isWifiConnectedOrConnecting(getApplicationContext())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.auto_update_interval_title);
			builder.setMessage(dialogMessageResId);
			builder.setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.getInstance().onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().onResume(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
	}

	/**
	 * Both the title bar's return button and the floating back button simply close the page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn:
				this.finish();
				break;
			case R.id.btn_web_back:
				this.finish();
				break;
		}
	}
}
