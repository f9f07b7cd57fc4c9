/*
 * Lets the user report what the weather at one saved city really is, and shows how other reports
 * are split. onCreate reads the city index from the intent, builds a fixed list of six weather
 * choices that back the grid, loads the city from the cache manager and checks a stored timestamp
 * to decide whether submitting is allowed. Tapping a grid cell records its position in
 * selectedIndex, but only while canSubmit is true. The submit button sends that choice's code. On
 * success the returned JSON replaces the current-weather icon with the leading answer and its
 * percentage, the time is stored and the page is locked.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.weather.WeatherApp;
import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.clockweather.view.CircleCorrectView;
import net.obvovan.clockweather.view.adapter.WeatherCorrectAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityWindowUtils;
import unnamed.AnalyticsTracker;
import unnamed.ClockWeatherCommon;
import unnamed.CorrectionSubmitter;
import unnamed.ForegroundCacheManager;
import unnamed.LauncherWeatherUtils;
import unnamed.AndroidUtils;
import unnamed.StringResultListener;
import unnamed.WeatherType;

/**
 * 天气纠错页面
 */
public class WeatherCorrectionActivity extends Activity implements View.OnClickListener {

    public LinearLayout backLayout;
    public ImageView backImage;
    public TextView cityNameView;
    public CircleCorrectView circleTimerView;
    public GridView weatherGridView;
    /**
     * Grid entries in display order; a grid position is also the index into this list that is used
     * on submit.
     */
    public List<WeatherType> weatherTypes;
    public WeatherCorrectAdapter weatherAdapter;

    public TextView proportionView;
    public TextView percentView;
    public TextView currentWeatherView;
    public ImageView correctWeatherImage;
    public ImageView currentWeatherImage;

    public Button submitButton;
    public TextView errorView;
    public City city = null;
    public int cityIndex;
    public ForegroundCacheManager cityManager;
    /**
     * Position of the chosen grid cell, or -1 when nothing is chosen; it is reset to -1 after
     * every successful submit.
     */
    public int selectedIndex = -1;
    /**
     * True only after the cooldown has passed and while no submit has succeeded on this page; grid
     * taps are ignored while it is false.
     */
    public boolean canSubmit = false;
    /**
     * Preference key, in the weather_setting store, that holds the time in milliseconds of the
     * last successful correction.
     */
    public String timeKey = "correct_time";
    public CorrectionSubmitter correctionSubmitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(false, this);
        setContentView(R.layout.activity_weather_correction);
        // Defaults to 0, the first city, when the caller passes no index.
        cityIndex = getIntent().getIntExtra("cityIndex", 0);

        initWeatherTypes();
        initViews();
        cityManager = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext());
        city = cityManager.getCity(cityIndex);
        // Must run after initViews and after city is set, because it writes to currentWeatherImage
        // and reads the city.
        updateCurrentWeatherIcon();
        correctionSubmitter = new CorrectionSubmitter(this, submitCallback);
        correctionSubmitter.setCity(city);
        
        
        // The default of 0 means a user who has never submitted always passes the check below.
        long correctTime = AndroidUtils.getLong2("weather_setting", WeatherCorrectionActivity.this,timeKey, 0L);
        // 两次纠错之间至少间隔15分钟
        if (System.currentTimeMillis() >= correctTime + 15 * 60 * 1000) {
            submitButton.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            canSubmit = true;
        } else {
            submitButton.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            canSubmit = false;
        }
    }

    /**
     * Each entry pairs an icon, a label and the two-digit code sent on submit; the list order is
     * the grid order.
     */
    private void initWeatherTypes() {
        weatherTypes = new ArrayList<WeatherType>();
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w1, getString(R.string.clockweather_w_desc0), "00"));
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w3, getString(R.string.clockweather_w_desc2), "02"));
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w11, getString(R.string.snow), "14"));
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w4, getString(R.string.rain), "07"));
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w9, getString(R.string.bg_thunder_storm), "04"));
        weatherTypes.add(new WeatherType(R.drawable.clockweather_w19, getString(R.string.haze_day), "53"));
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        LauncherWeatherUtils.applyBlurBackground(getApplicationContext(), backLayout);
        cityNameView = (TextView) findViewById(R.id.cityName);
        cityNameView.setTextColor(Color.WHITE);
        cityNameView.setText(getString(R.string.correct_weather));
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        circleTimerView = (CircleCorrectView) findViewById(R.id.circletimerview);
        circleTimerView.setDrawDotted(false);
        circleTimerView.setRadius(AndroidUtils.dpToPx(this, 72.0F));

        weatherGridView = (GridView) findViewById(R.id.weather_correct_gridview);
        weatherAdapter = new WeatherCorrectAdapter(this, weatherTypes);
        weatherGridView.setAdapter(weatherAdapter);
        weatherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is blocked during the cooldown and after a successful submit, so
                // selectedIndex stays -1 in those states.
                if (weatherAdapter != null && canSubmit) {
                    weatherAdapter.changeState(position);
                    selectedIndex = position;
                }
            }
        });

        submitButton = (Button) findViewById(R.id.btn_submit);
        errorView = (TextView) findViewById(R.id.correct_error);
        submitButton.setOnClickListener(this);
        proportionView = (TextView) findViewById(R.id.tv_proportion);
        LauncherWeatherUtils.applyNumberTypeface(WeatherApp.getStoredContext(), proportionView);
        correctWeatherImage = (ImageView) findViewById(R.id.correct_wreather_img);
        percentView = (TextView) findViewById(R.id.correct_percent);
        LauncherWeatherUtils.applyNumberTypeface(WeatherApp.getStoredContext(), percentView);
        percentView.setVisibility(View.GONE);
        currentWeatherView = (TextView) findViewById(R.id.tv_current_weather);
        currentWeatherImage = (ImageView) findViewById(R.id.iv_current_weather);
    }

    /**
     * Uses the realtime info id for the icon and the first forecast entry's night flag to pick the
     * day or night variant; nothing changes when the city or its weather data is missing.
     */
    private void updateCurrentWeatherIcon() {
        if(city!=null && city.getWeatherConditionNew()!=null){
      
        int infoId = city.getWeatherConditionNew().getRealtimeWeather().getInfoId();
        boolean isNight = ((WeatherForecastNew)city.getWeatherConditionNew().getWeatherForecasts().get(0)).isNight();
        currentWeatherImage.setImageResource(ClockWeatherCommon.getWidgetImageResource(this, infoId, isNight));
        }
    }

    /**
     * Expects JSON with max_count, total and max_weather (a numeric string). The percentage is
     * truncated, so 2 of 3 reports gives 66.666 and shows 66. On a JSONException the views are
     * left as they were.
     */
    private void showPercent(String correctInfo) {
        try {
            JSONObject jobj = new JSONObject(correctInfo);
            int maxCount = jobj.getInt("max_count");
            int total = jobj.getInt("total");
            int maxWeather = Integer.parseInt(jobj.getString("max_weather"));
            String result = String.valueOf((int) ((float) maxCount / total * 100));
            proportionView.setText(result);
            percentView.setVisibility(View.VISIBLE);
            // Hides the current-weather row so the circle and the leading-weather icon take its
            // place.
            currentWeatherView.setVisibility(View.GONE);
            currentWeatherImage.setVisibility(View.GONE);
            circleTimerView.setCorrection(maxCount, total);
            correctWeatherImage.setImageResource(ClockWeatherCommon.getWeatherImageResource(this, maxWeather, false));
        } catch (JSONException e) {
            e.printStackTrace();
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

    /**
     * Registered with correctionSubmitter in onCreate. On success it shows the result and clears
     * the selection, but unlike the submit-button listener it stores no timestamp and leaves the
     * page unlocked.
     */
    public StringResultListener submitCallback = new StringResultListener() {

        @Override
        public void onSuccess(String correctInfo) {
            showPercent(correctInfo);
            if (weatherAdapter != null) {
                weatherAdapter.changeState(-1);
                selectedIndex = -1;
            }
        }

        @Override
        public void onError(String errorMessage) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                this.finish();
                break;

            case R.id.btn_submit:
                // This check keeps weatherTypes.get below from being called with -1.
                if (selectedIndex == -1) {
                    Toast.makeText(this, getString(R.string.you_need_select_a_weather_least), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new submitter is created for each press, bound to the application context,
                // with its own listener that also saves the time and locks the page.
                CorrectionSubmitter submitter = new CorrectionSubmitter(getApplicationContext(), new StringResultListener() {
                    
                    @Override
                    public void onSuccess(String correctInfo) {
                        Toast.makeText(WeatherCorrectionActivity.this.getApplicationContext(), WeatherCorrectionActivity.this.getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                        showPercent(correctInfo);
                        if (weatherAdapter != null) {
                            weatherAdapter.changeState(-1);
                            selectedIndex = -1;
                        }
                        // Saving the time here is what the 15-minute check in onCreate reads on
                        // the next visit.
                        AndroidUtils.putLong2("weather_setting", WeatherCorrectionActivity.this,timeKey, System.currentTimeMillis());
                        submitButton.setVisibility(View.GONE);
                        weatherGridView.setClickable(false);
                        errorView.setVisibility(View.VISIBLE);
                        // Grid taps now do nothing, because onItemClick checks this flag.
                        canSubmit = false;
                    }
                    
                    @Override
                    public void onError(String errorMessage) {
                        // Failure leaves the selection, the button and the flag untouched, so the
                        // user can try again.
                        Toast.makeText(WeatherCorrectionActivity.this.getApplicationContext(), WeatherCorrectionActivity.this.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                    }
                });
                submitter.submit(city, weatherTypes.get(selectedIndex).getCode());
                break;

        }

    }

    @Override
    public void finish() {
        super.finish();
        // The custom enter and exit animation is applied whenever the page closes, including
        // through the back image.
        overridePendingTransition(R.anim.weather_detail_in, R.anim.anmi_right_exit);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 忽略系统字体缩放
        if (res.getConfiguration().fontScale != 1f) {
            // Replaces the whole configuration with the defaults, whose font scale is 1, so text
            // sizes stay fixed; after this update, later calls see a scale of 1 and skip this
            // block.
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= 17) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }
}
