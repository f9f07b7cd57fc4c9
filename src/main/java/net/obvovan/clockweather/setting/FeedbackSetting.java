/*
 * Collects a free-text feedback message and an optional contact, and submits them on a background
 * thread together with device and location details. onCreate wires the views and restores a saved
 * draft from the foreground_pref store. sendFeedback validates the input, saves the contact,
 * builds the full message and starts the worker thread. The worker posts message 0 to the handler,
 * and handleMessage then clears the draft, re-enables the commit button, shows a success toast and
 * closes the screen. The commit button stays disabled from submission until that message arrives.
 */
package net.obvovan.clockweather.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;

import unnamed.ActivityWindowUtils;
import unnamed.AnalyticsTracker;
import unnamed.AlarmHandler;
import unnamed.DeviceInfo;
import unnamed.ForegroundCacheManager;
import unnamed.Md5Utils;
import unnamed.AndroidUtils;
import unnamed.StringUtil;
import unnamed.AppUtils;
import unnamed.WeatherExecutorManager;
import unnamed.WeatherGlobalUtils;

public class FeedbackSetting extends BaseSettingActivity implements View.OnClickListener, AlarmHandler.MessageCallback {

    public ImageView backImg;
    public TextView title;

    public EditText contentEdit;
    public EditText numberEdit;
    public ImageView numberClearBtn;
    public Button commitBtn;//提交
    public Button cancelBtn;

    public ProgressDialog progressDialog;
    public TextView textNum;
    public CheckBox uploadLog;
    public final int defaultValue = 0;
    /**
     * Obtained in onCreate, and sendFeedback reads the default city from it, so sendFeedback must
     * not run before onCreate.
     */
    public ForegroundCacheManager cacheManager = null;

    /**
     * Built during field initialization with this activity as its callback, so the worker thread's
     * message is delivered to handleMessage.
     */
    public AlarmHandler handler = new AlarmHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.feedback_setting);
        ActivityWindowUtils.fitContentView(this);

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
        title = (TextView) findViewById(com.dm.sdk.R.id.title);
        title.setText(R.string.feedback_setting_title);
        contentEdit = (EditText) findViewById(R.id.feedback_content_edit);

        // Caps the message at 500 characters. contentWatcher shows the count against the same
        // limit, so the two numbers must change together.
        contentEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(500)
        });
        numberEdit = (EditText) findViewById(R.id.feedback_number_edit);
        numberClearBtn = (ImageView) findViewById(R.id.feedback_number_edit_clear);
        numberClearBtn.setOnClickListener(this);
        commitBtn = (Button) findViewById(R.id.feedback_commit_btn);
        commitBtn.setOnClickListener(this);

        textNum = (TextView) findViewById(R.id.text_num);
        // contentWatcher is a field initializer, so it already exists here even though it is
        // declared at the end of the class.
        contentEdit.addTextChangedListener(contentWatcher);

        uploadLog = (CheckBox) findViewById(R.id.upload_log);

        // Restores a saved draft. An empty value leaves the field as the layout defines it, and
        // handleMessage clears this key after a submit.
        String content = AndroidUtils.getString2(
                "foreground_pref",
                FeedbackSetting.this,
                "feedback_content",
                "");
        if (null != content && content.length() != 0) {
            contentEdit.setText(content);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.feedback_commiting));

        //客服电话
        ((TextView)findViewById(R.id.fad_back_tel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the number prefilled rather than calling it. The
                // resolveActivity check skips devices with no dialer, where startActivity would
                // throw ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:5550100000"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }

            }
        });
        cacheManager = ForegroundCacheManager.getInstance();

        numberEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the contact field has text. Clearing the
                // field through that button fires this watcher again, which hides the button.
                String num = s.toString();
                if (StringUtil.isEmpty(num)) {
                    numberClearBtn.setVisibility(View.GONE);
                } else {
                    numberClearBtn.setVisibility(View.VISIBLE);
                }
            }
            
        });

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void hideKeyboard() {

        // getCurrentFocus() returns null when no view has focus; the resulting
        // NullPointerException, like any other failure here, is caught and only logged.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        case R.id.back_img:
            hideKeyboard();
            finish();
            break;
        case R.id.feedback_commit_btn:
            sendFeedback();
            break;
        case R.id.feedback_number_edit_clear:
            numberEdit.setText("");
            break;
        }
    }

    /**
     * Unlike hideKeyboard, this checks the service, its active state and the focused view up front
     * instead of relying on a catch block.
     */
    private void hideKeyboardIfActive() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && null != getCurrentFocus()) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void sendFeedback() {
        String content = contentEdit.getText().toString();
        final String contact = numberEdit.getText().toString();
        // Blank means empty after trim(), so a message of only spaces is rejected with a toast and
        // nothing is sent.
        if (content == null || content.trim().length() == 0) {
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.feedback_commit_blank),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The keyboard is hidden before the network check, so it is dismissed even when the submit
        // is then refused for lack of a connection.
        hideKeyboardIfActive();

        // 当前网络不可用
        if (!WeatherGlobalUtils.isNetworkConnected(this)) {

            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.theme_error_serviceunavailable),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Disabled only after both checks pass, so the early returns above leave the button usable
        // for a retry. handleMessage re-enables it.
        commitBtn.setEnabled(false);

        // The contact is trimmed only when it exceeds 40 characters after trimming. A 45-character
        // entry becomes its first 40 trimmed characters, while " 123 " is stored and sent with its
        // spaces unchanged.
        String ct = contact;
        if (contact != null && contact.trim().length() > 40) {
            ct = contact.trim().substring(0, 40);
        }
        // The possibly shortened contact is remembered under feedback_contact, and the same value
        // is sent with the feedback.
        AndroidUtils.putString2(
                "foreground_pref",
                this,
                "feedback_contact",
                ct);
        // Device details are appended to the user's text, giving for example "text, city: parent
        // city district, apkVersion:v, IMEI:hash, longitude:x, latidude:y, ". A missing default
        // city adds nothing, and empty location prefs leave their labels followed by no value.
        StringBuffer contentbuffer = new StringBuffer(content);
        City city = cacheManager.getDefaultCity(this);
        String cityinfos = "";
        if (null != city) {
            cityinfos = ", city: " + city.getParentName() + " " + city.getCityName() + " "
                    + city.getDistrictName() + ",";
        }
        contentbuffer.append(cityinfos);
        contentbuffer.append(" apkVersion:" + DeviceInfo.getVersionName(this));
        // Only the MD5 hash of the first slot's IMEI is appended. When no IMEI is available the
        // label is still appended, with an empty value.
        String imei = DeviceInfo.getImeiBySlot(this, 0);
        if (StringUtil.isEmpty(imei)) {
            contentbuffer.append(", IMEI:");
        } else {
            contentbuffer.append(", IMEI:" + Md5Utils.md5String(imei));
        }
        String longitude = WeatherGlobalUtils.getPrefString(
                this,
                "weather_geo_lng",
                "");
        String latitude = WeatherGlobalUtils.getPrefString(
                this,
                "weather_geo_lat",
                "");
        contentbuffer.append(
                ", longitude:" + longitude + ", latidude:" + latitude + ", ");
        // Final copies are needed because the anonymous Runnable can only capture final or
        // effectively final locals.
        final String fullContent = contentbuffer.toString();
        final String contactInfo = ct;

        // Submission runs off the UI thread. The message is posted after submitFeedback returns.
        // If submitFeedback throws, the thread ends without posting and the commit button stays
        // disabled.
        Thread submitThread = new Thread(new Runnable() {
            public void run() {
                // 提交意见反馈
                ArrayList<String> uploadLogs = new ArrayList<String>();
                WeatherExecutorManager.getInstance().getProvider(WeatherApp.getStoredContext())
                        .submitFeedback(fullContent, contactInfo, uploadLogs);
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
        submitThread.start();

    }

    @Override
    public void handleMessage(Message msg) {
        // Dismisses the dialog only if it is showing, so this step works whether or not the dialog
        // was ever shown.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the draft key means the next visit to this screen starts with an empty message
        // field.
        AndroidUtils.putString2(
                "foreground_pref",
                FeedbackSetting.this,
                "feedback_content",
                "");
        commitBtn.setEnabled(true);
        AppUtils.showToast(FeedbackSetting.this, R.string.feedback_commit_success);
        finish();

    }

    public TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Updates the counter after every edit; for example, 12 typed characters show "12/500".
        // Any exception from the view is swallowed.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                textNum.setText(s.toString().length() + "/500");
            } catch (Exception e) {
            }
        }
    };

}
