/*
 * Shows a weather forecast card that switches between a trend chart and a day list, and carries an
 * ad slot. setWeather stores a new condition, picks the ad ID from its city and calls resetView.
 * refreshView acts only while mIsDirty is set. It builds a date-keyed AQI map, takes the forecast
 * days, puts the cached yesterday entry first when it differs, sizes the list and hands the data
 * to the chart. The static mShowTrend flag, flipped by either switch label and saved as a
 * preference, decides which view refreshTrendShow reveals, though simple mode always keeps the
 * chart.
 */
package net.obvovan.clockweather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

import unnamed.AnalyticsTracker;
import unnamed.AdInfo;
import unnamed.ClockWeatherCommon;
import unnamed.ForecastDates;
import unnamed.LauncherWeatherUtils;
import unnamed.AppUtils;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherTextUtil;

/**
 * The shared title, content and ad layout come from BaseDragView. This class also handles clicks
 * on the show-more button and on the two switch labels.
 */
public class TrendWeatherDragView extends BaseDragView implements View.OnClickListener
{
    /**
     * Only one of mTrendView and forcecastListView is made visible at a time. btnShowMore is shown
     * together with the list.
     */
    public TrendWeatherView mTrendView;
    public ForecastListView forcecastListView;
    public TextView btnShowMore;

    /**
     * Backs both the list adapter and the trend chart. refreshView replaces it with the
     * condition's forecast list and may insert yesterday's entry at index 0, so index 0 is not
     * always today.
     */
    public List<WeatherForecastNew> wf = new ArrayList<WeatherForecastNew>();
    /**
     * When there is at least one AQI forecast, airMap holds them keyed by their getData() string
     * and hasAqiForcasts is true. Otherwise airMap is null. Rows look a day up by its date
     * formatted as yyyy-MM-dd, and a later entry with the same key replaces an earlier one.
     */
    public List<AirQualityForcast> airQualityForcasts = null;
    public Map<String, AirQualityForcast> airMap = null;
    public boolean hasAqiForcasts = false;

    public LayoutInflater inflater;
    public View view;
    public ForecastViewAdapter forecastViewAdapter;

    public WeatherConditionNew mWcn;

    /**
     * Static, so every instance shares it; true selects the chart. onClick writes it to the
     * "trend_weather_show" preference each time it flips.
     */
    public static boolean mShowTrend = true;

    /**
     * flag chooses between two fixed ad IDs, and code is passed along with the chosen one to
     * mAdLayout.
     */
    public TrendWeatherDragView(Context context,Boolean flag,String code){
        super(context);

        if(flag){
            adID = "1118";
        }else{
            adID = "1121";
        }

        mAdLayout.setAdId(adID,code);
    }

    public TrendWeatherDragView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public boolean initAllFinished = false;

    @Override
    public void setAdID(){}

    /**
     * Fields with initializers here, such as this one and wf, are assigned only after the
     * superclass constructor returns, so any value stored in them during that constructor is
     * replaced.
     */
    public String adID = "";



    /**
     * Animates the list height from start to end over 1000 ms. Each frame writes the value into
     * the list's layout params and requests a layout, because changing the params alone does not
     * re-measure the view.
     */
    private void performAnim2(int start,int end){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces boxed Integer values, so the animated value is cast before use.
                int curValue = (Integer) valueAnimator.getAnimatedValue();
                forcecastListView.getLayoutParams().height = curValue;
                forcecastListView.requestLayout();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }


    @Override
    public String getTitleString() {
        return getContext().getString(R.string.string_weather_forcast);
    }

    @Override
    public boolean isTitleSwitchShow() {
        return false;
    }


    @Override
    public void initContentView(Context context) {

        Resources resources = getResources();
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.trend_weather_view_item, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        resources.getDimensionPixelOffset(R.dimen.drag_view_margin_side);
        int width = mScreenW;
        lp.width = width;
        view.setLayoutParams(lp);
        setContentView(view);

        mTrendView = (TrendWeatherView)view.findViewById(R.id.trend_weather_view);
        mTrendView.setViewSize(width/6,mScreenW);
        forcecastListView = (ForecastListView)view.findViewById(R.id.forcast_listview);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The starting list height is six item heights. showForecastItem replaces these params
        // once data arrives.
        lp1.height = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height)*6;
        forcecastListView.setLayoutParams(lp1);
        forecastViewAdapter = new ForecastViewAdapter();
        forcecastListView.setAdapter(forecastViewAdapter);


        btnShowMore = (TextView)view.findViewById(R.id.btn_show_more);
        btnShowMore.setOnClickListener(this);

        // tvList and tvTread are not declared in this class. Both are routed to onClick, where
        // either one toggles the mode.
        tvList.setOnClickListener(this);
        tvTread.setOnClickListener(this);
        // The label colors and the visible view are set from the static flag before any weather
        // data is bound.
        setSwitchText();


        refreshTrendShow();
    }

    /**
     * When true, this hides both labels, the list and the button, and shows the chart. When false,
     * nothing is made visible again here; only the chart's own mode is updated. The same
     * justSimpleView field also governs refreshTrendShow and row clicks.
     */
    public void setJustSimpleView(boolean is){
        justSimpleView = is;
        if(justSimpleView){
            tvList.setVisibility(GONE);
            tvTread.setVisibility(GONE);
            mTrendView.setVisibility(VISIBLE);
            forcecastListView.setVisibility(GONE);
            btnShowMore.setVisibility(GONE);
        }
        mTrendView.setJustSimpleView(is);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_show_more:
            {
                ((WeatherDetailActivityNew)getContext()).getHandler().sendEmptyMessage(36);
            }
            break;

            case R.id.tv_list:
            case R.id.tv_tread:
            {
                mShowTrend = !mShowTrend;
                setSwitchText();
                WeatherGlobalUtils.putPrefBoolean(getContext(),"trend_weather_show",mShowTrend);
                ((WeatherDetailActivityNew)getContext()).getHandler().sendEmptyMessage(29);
            }
            break;
        }
    }

    /**
     * The active mode's label is white and the other is white_50.
     */
    private void setSwitchText(){
        if(mShowTrend){
            tvTread.setTextColor(getResources().getColor(R.color.white));
            tvList.setTextColor(getResources().getColor(R.color.white_50));
        }else{
            tvTread.setTextColor(getResources().getColor(R.color.white_50));
            tvList.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The chart is shown when mShowTrend is true or when simple mode is on. Otherwise the list and
     * the show-more button are shown. requestLayout is called so the card re-measures after views
     * switch between visible and gone.
     */
    public void refreshTrendShow(){
        if(mShowTrend){
            mTrendView.setVisibility(VISIBLE);
            forcecastListView.setVisibility(GONE);
            btnShowMore.setVisibility(GONE);
        }else{
            if(justSimpleView){
                mTrendView.setVisibility(VISIBLE);
                forcecastListView.setVisibility(GONE);
                btnShowMore.setVisibility(GONE);
            }else{
                mTrendView.setVisibility(GONE);
                forcecastListView.setVisibility(VISIBLE);
                btnShowMore.setVisibility(VISIBLE);
            }
        }

        requestLayout();
    }


    /**
     * The height is the item height times the entry count, capped at seven items when isMore is
     * false. With a 60 px item height and 15 entries, the list is 420 px collapsed and 900 px
     * expanded. With 5 entries it is 300 px either way, and an empty list gets height 0. The count
     * includes a prepended yesterday entry.
     */
    private void showForecastItem(boolean isMore) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int itemCount = wf.size();
        if (!isMore) {
            if (itemCount > 7) {
                lp.height = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height)
                        * 7;
            } else {
                lp.height = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height)
                        * itemCount;
            }
        } else {
            lp.height = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height)
                    * itemCount;
        }
        forcecastListView.setLayoutParams(lp);


        // New layout params alone do not rebind rows, so the adapter is notified to redraw from
        // the current wf.
        forecastViewAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer wf on every call, so when refreshView assigns a new list the next
     * notifyDataSetChanged shows it.
     */
    public class ForecastViewAdapter extends BaseAdapter {

        public Context context;

        public ForecastViewAdapter() {
            this.context = getContext();
        }

        @Override
        public int getCount() {
            return wf != null ? wf.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return wf == null ? null : wf.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the adapter provides no stable IDs.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.forecast_item_new, null);
                convertView.setTag(new ForecastItemViewHolder(convertView));
            }
            final ForecastItemViewHolder holder = (ForecastItemViewHolder) convertView.getTag();
            WeatherForecastNew wfn = wf.get(position);
            if (wfn == null) {
                holder.week.setText("-");
                holder.weatherText.setText("-");
                holder.highTemp.setText("-");
                holder.lowTemp.setText("-");
                holder.weatherIcon.setImageDrawable(null);

            } else {
                Date date = wfn.getDate();
                AirQualityForcast aqForcast = null ;
                if(hasAqiForcasts)
                {
                    // A lookup is made only when a forecast list exists. A missing date gives
                    // null, and then the AQI label is cleared.
                    aqForcast = airMap.get(ForecastDates.formatWithPattern(context, "yyyy-MM-dd", date));
                }

                try {
                    Calendar calendar = Calendar.getInstance();
                    // Only the first two rows can be yesterday or today, because at most one
                    // yesterday entry is inserted at index 0. A day difference of 0 gets the today
                    // label, 1 gets tomorrow, and -1 gets the yesterday label with the dimmed
                    // style. Any other difference falls back to the weekday name.
                    if (position == 1 || position == 0) {
                        Date today = new Date();

                        if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == 0) {
                            holder.week.setText(R.string.forecast_today_str);
                            applyItemStyle(holder,false,context,wfn.getDayForecastInfo().getInfoId(),false);
                        } else if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == 1) {
                            holder.week.setText(R.string.weather_share_tomorrow);
                            applyItemStyle(holder, false, context, wfn.getDayForecastInfo().getInfoId(), false);
                        } else if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == -1) {
                            applyItemStyle(holder,true,context, wfn.getDayForecastInfo().getInfoId(),false);
                            holder.week.setText(R.string.yesterday_str);
                        } else {
                            applyItemStyle(holder,false,context, wfn.getDayForecastInfo().getInfoId(),false);
                            calendar.setTime(wfn.getDate());
                            FullCalendar fullcalendar = new FullCalendar(context, calendar, false);
                            holder.week.setText(
                                    fullcalendar.getWeekday());
                        }
                    } else {
                        // Rows from index 2 on check only for tomorrow; every other day shows its
                        // weekday.
                        Date today = new Date();

                        if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == 1) {
                            holder.week.setText(R.string.weather_share_tomorrow);
                            applyItemStyle(holder,false,context, wfn.getDayForecastInfo().getInfoId(),false);
                        } else {
                            calendar.setTime(wfn.getDate());
                            FullCalendar fullcalendar = new FullCalendar(context, calendar, false);
                            holder.week.setText(
                                    fullcalendar.getWeekday());
                            applyItemStyle(holder,false,context, wfn.getDayForecastInfo().getInfoId(),false);
                        }

                    }
                } catch (FullCalendar.DateOutOfRangeException e) {
                    AppUtils.showToast(context, R.string.clockweather_error_DATE_OUT_OF_RANGE);
                }

                holder.weatherText.setText(WeatherTextUtil.getWeatherDescription(wfn).trim());
                holder.highTemp.setText(highTempText(context, wfn));
                holder.lowTemp.setText(lowTempText(context, wfn));
                // A found AQI entry sets a shortened level text and a level background. With no
                // entry, the text is cleared and the background is removed with resource 0, so a
                // recycled row keeps no old badge.
                if(aqForcast != null){
                    setShortText(holder.aqi,getAqiLevelText(aqForcast.getLevel()));
                    setBackgroundRes(holder.aqi,ClockWeatherCommon.getAqiLevelBg(getResources(),aqForcast.getLevel()));
                }else{
                    holder.aqi.setText("");
                    setBackgroundRes(holder.aqi,0);
                }
            }
            // The listener is set again on every bind, so a recycled row opens the detail for its
            // current position. That position counts the yesterday row when it is present. Clicks
            // do nothing in simple mode.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!justSimpleView)
                        LauncherWeatherUtils.openDailyWeatherDetail(position, getContext(), mWcn);
                }
            });
            return convertView;
        }

        /**
         * The level is used directly as an index into array_aqi_level, so it must lie between 0
         * and the array length minus one.
         */
        public String getAqiLevelText(int level){
            String[] aqiLevels = getResources().getStringArray(R.array.array_aqi_level);

            return aqiLevels[level];
        }

        private void setBackgroundRes(TextView textView, int resid){
            textView.setBackgroundResource(resid);
        }

        /**
         * Appends the temp_unit_s string to the string form of the high temperature, so 25 becomes
         * "25" followed by that unit. A null forecast gets the no-message text.
         */
        private String  highTempText(Context context, WeatherForecastNew weatherNew) {
            String result = null;

            if (weatherNew == null) {
                return context.getString(R.string.weather_detail_no_msg_text);
            } else {
                String maxTempStr = null;
                maxTempStr = String.valueOf(weatherNew.getHighTemperature());
                if (TextUtils.isEmpty(maxTempStr))
                {
                    return context.getString(R.string.weather_detail_no_msg_text);
                }
                else
                {
                    result = new StringBuffer(maxTempStr).append(context.getString(R.string.temp_unit_s)).toString();
                    return result;
                }
            }
        }

        /**
         * Works like highTempText but uses the low temperature.
         */
        private String lowTempText(Context context, WeatherForecastNew weatherNew) {
            String result = null;
            if (weatherNew == null) {
                return context.getString(R.string.weather_detail_no_msg_text);
            } else {
                String minTempStr = null;
                minTempStr = String.valueOf(weatherNew.getLowTemperature());
                if (TextUtils.isEmpty(minTempStr))
                {
                    return context.getString(R.string.weather_detail_no_msg_text);
                }
                else
                {
                    result = new StringBuffer(minTempStr)
                            .append(context.getString(R.string.temp_unit_s)).toString();
                    return result;
                }
            }
        }

        /**
         * Yesterday rows use the fixed color literal and the old icon drawable. Other rows use the
         * white and forecast color resources and the normal icon. Every call site here passes
         * false for isGuess.
         */
        private void applyItemStyle(ForecastItemViewHolder holder,boolean isYesterday,Context context,int weatherCode,boolean isGuess){
            if(isYesterday){
                holder.week.setTextColor(Color.parseColor("#80ffffff"));
                holder.weatherText.setTextColor(Color.parseColor("#80ffffff"));
                holder.highTemp.setTextColor(Color.parseColor("#80ffffff"));
                holder.lowTemp.setTextColor(Color.parseColor("#80ffffff"));
                holder.weatherIcon.setImageDrawable(getOldIconDrawable(context, weatherCode, isGuess));
            }else{
                holder.week.setTextColor(context.getResources().getColor(R.color.white));
                holder.weatherText.setTextColor(context.getResources().getColor(R.color.weather_forecast_text));
                holder.highTemp.setTextColor(context.getResources().getColor(R.color.weather_forecast_text));
                holder.lowTemp.setTextColor(context.getResources().getColor(R.color.weather_forecast_80percent_black));
                holder.weatherIcon.setImageDrawable(getIconDrawable(context, weatherCode, isGuess));
            }
        }

        // Texts of four or more characters are cut to their first two.
        private void setShortText(TextView textView, String text) {

            // The text is set only when it differs from what is shown. A text of length 3 is kept
            // whole, while "ABCD" becomes "AB". A cut text never equals the full text it came
            // from, so it is set again on every bind.
            if(!textView.getText().toString().equals(text)){
                if(text.length() >= 4){
                    String shortText = text.substring(0,2);
                    textView.setText(shortText);
                }else{
                    textView.setText(text);
                }
            }

        }

       /**
        * Looks up each row's six child views once per inflated row, so that rebinding does not
        * search the view tree again.
        */
       public class ForecastItemViewHolder {
            public TextView week;
            public ImageView weatherIcon;
            public TextView weatherText;
            public TextView highTemp;
            public TextView lowTemp;
            public TextView aqi;

            public ForecastItemViewHolder(View contentView) {
                this.week = (TextView) contentView.findViewById(R.id.forecast_item_week);
                this.weatherIcon = (ImageView) contentView
                        .findViewById(R.id.forecast_item_weather_img);
                this.weatherText = (TextView) contentView
                        .findViewById(R.id.forecast_item_weather_text);
                this.highTemp = (TextView) contentView.findViewById(R.id.forecast_item_temp_High);
                this.lowTemp = (TextView) contentView.findViewById(R.id.forecast_item_temp_low);
                this.aqi = (TextView) contentView.findViewById(R.id.aqi);
            }
        }
    }

    @Override
    public void refreshView() {
        if (mIsDirty) {
            mIsDirty = false;
            if(mWcn != null)
            {
                airQualityForcasts = mWcn.getAqiForecasts();
                if(airQualityForcasts != null)
                {
                    if(airQualityForcasts.size() > 0)
                    {
                        hasAqiForcasts = true;
                        airMap = new HashMap<String, AirQualityForcast>();
                        for(AirQualityForcast aqf :airQualityForcasts)
                        {
                            // getData() supplies the key that rows match against yyyy-MM-dd dates.
                            airMap.put(aqf.getData(),aqf);
                        }


                    }
                    else
                    {
                        hasAqiForcasts = false;
                    }
                }
                else
                {
                    hasAqiForcasts = false;
                }
            }
            else
            {
                hasAqiForcasts = false;
            }


            // The chart is handed null instead of an empty map when no AQI forecasts exist.
            if(!hasAqiForcasts){
                airMap = null;
            }

            WeatherConditionNew mCurrentWcn = this.mWcn;
            if (mCurrentWcn != null) {
                wf = mCurrentWcn.getWeatherForecasts();
                if (wf != null && wf.size() > 0) {
                    // A card hidden by an earlier empty refresh becomes visible again once days
                    // arrive.
                    if (getVisibility() == View.GONE) {
                        setVisibility(View.VISIBLE);
                    }

                    refreshTrendShow();

                    // The cached yesterday entry is compared with the first day by exact
                    // millisecond time. If they are equal it is already first and is not added
                    // again; any other time inserts it at index 0. For example, list [today,
                    // tomorrow] becomes [yesterday, today, tomorrow], which is why the adapter
                    // checks rows 0 and 1 for today.
                    WeatherForecastNew yesterDayWF = mWcn.getCacheYesterdayWeatherNew();

                    if(yesterDayWF != null){
                        long yesterdayDateTime = yesterDayWF.getDate().getTime();
                        long firstDayDateTime = wf.get(0).getDate().getTime();
                        if(firstDayDateTime != yesterdayDateTime){
                            wf.add(0,yesterDayWF);
                        }
                    }

                    // Sizes the list in its collapsed form for the possibly extended wf, then
                    // passes the AQI map, the condition and the list to the chart in that order.
                    showForecastItem(false);

                    refreshTrendShow();

                    mTrendView.setAqiForcasts(airMap);
                    mTrendView.setWeatherConditionNew(mWcn);
                    mTrendView.setWeatherForecast(wf);

                } else {
                    setVisibility(View.GONE);
                    if(mShowTrend){
                        mTrendView.setVisibility(INVISIBLE);
                        forcecastListView.setVisibility(GONE);
                    }else{
                        if(justSimpleView){
                            mTrendView.setVisibility(INVISIBLE);
                            forcecastListView.setVisibility(GONE);
                        }else{
                            mTrendView.setVisibility(GONE);
                            forcecastListView.setVisibility(INVISIBLE);
                        }

                    }
                }
            } else {
                setVisibility(View.GONE);
                if(mShowTrend){
                    mTrendView.setVisibility(INVISIBLE);
                    forcecastListView.setVisibility(GONE);
                }else{
                    if(justSimpleView){
                        mTrendView.setVisibility(INVISIBLE);
                        forcecastListView.setVisibility(GONE);
                    }else{
                        mTrendView.setVisibility(GONE);
                        forcecastListView.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }



    @Override
    public void setWeather(WeatherConditionNew wcn) {
        if(mWcn != wcn){
            mWcn = wcn;
            updateAdID(mWcn);
            resetView();
        }

    }

    /**
     * An auto-located city gets one fixed ad ID and any other city gets another. Both are sent
     * with the city code. A null condition leaves the current ad ID unchanged.
     */
    private void updateAdID(WeatherConditionNew wcn){

        if(wcn != null){
            if(wcn.getCity().isAutoLocation()){
                adID = "1119";
            }else{
                adID = "1122";
            }

            mAdLayout.setAdId(adID,wcn.getCity().getCode());
        }


    }

    /**
     * Returns early with fewer than 8 entries, since the collapsed list already shows up to 7. The
     * current state is read back from the button text. If the text equals show_for_more, the
     * analytics event is logged, the list is expanded and the text switches to show_for_less. Any
     * other text collapses the list. With 15 entries, the first call expands to 15 item heights.
     */
    public void showForMoreForecast() {
        if (wf == null || wf.size() < 8) {
            return;
        }

        String text = btnShowMore.getText().toString();
        if (text.equals(getResources().getString(R.string.show_for_more))) {
            AnalyticsTracker.getInstance().onForecastMoreClick(getContext());
            showForecastItem(true);
            btnShowMore.setText(getResources().getString(R.string.show_for_less));
        } else {
            showForecastItem(false);
            btnShowMore.setText(getResources().getString(R.string.show_for_more));
        }

    }

    /**
     * Static, so it uses WeatherApp.getStoredContext() for resources instead of the view's
     * context. It also binds a wind line, and the number typeface is applied to both temperature
     * views.
     */
    public static class WindForecastViewHolder {

       public TextView week;
       public TextView  weatherText;
       public ImageView weatherIcon;
       public TextView  highTemp;
       public TextView  lowTemp;
       public TextView  wind ;
       public View itemView;

        public WindForecastViewHolder(View contentView) {
            this.week = (TextView) contentView.findViewById(R.id.forecast_item_week);
            this.weatherText = (TextView) contentView
                    .findViewById(R.id.forecast_item_weather_text);
            this.weatherIcon = (ImageView) contentView
                    .findViewById(R.id.forecast_item_weather_img);
            this.highTemp = (TextView) contentView.findViewById(R.id.forecast_item_temp_High);
            this.lowTemp = (TextView) contentView.findViewById(R.id.forecast_item_temp_low);
            LauncherWeatherUtils.applyNumberTypeface(WeatherApp.getStoredContext(), highTemp);
            LauncherWeatherUtils.applyNumberTypeface(WeatherApp.getStoredContext(), lowTemp);
            wind = (TextView)contentView.findViewById(R.id.forecast_wind_item);
            this.itemView = contentView;
        }

        public void hide(){
            itemView.setVisibility(View.GONE);
        }

        /**
         * Rows at position 6 or later are hidden but still bound. Positions 0 and 1 can show the
         * today label; yesterday is dimmed but labelled with its weekday, and any other day shows
         * its weekday. Later positions always show the weekday and the normal style.
         */
        public void bind(WeatherForecastNew wfn,int position){
            if(position >= 6){
                hide();
            }else{
                show();
            }
            if (wfn == null) {
                week.setText("-");
                weatherText.setText("-");
                highTemp.setText("-");
                lowTemp.setText("-");
                wind.setText("-");

                weatherIcon.setImageDrawable(null);
            } else {
                Context context = WeatherApp.getStoredContext();
                try {
                    Calendar calendar = Calendar.getInstance();

                    if (position == 1 || position == 0) {
                        if (wfn != null) {
                            Date today = new Date();

                            if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == 0) {
                                week.setText(R.string.forecast_today_str);
                                applyItemStyle(false,context,wfn.getDayForecastInfo().getInfoId(),false);
                            } else {
                                if (WeatherGlobalUtils.daysBetween(wfn.getDate(), today) == -1) {
                                    applyItemStyle(true,context,wfn.getDayForecastInfo().getInfoId(),false);
                                } else {
                                    applyItemStyle(false,context,wfn.getDayForecastInfo().getInfoId(),false);
                                }
                                calendar.setTime(wfn.getDate());
                                FullCalendar fullcalendar = new FullCalendar(context, calendar, false);
                                week.setText(
                                        fullcalendar.getWeekday());
                            }


                        }
                    } else {
                        if (wfn != null) {
                            calendar.setTime(wfn.getDate());
                            FullCalendar fullcalendar = new FullCalendar(context, calendar, false);
                            week.setText(
                                    fullcalendar.getWeekday());
                            applyItemStyle(false,context,wfn.getDayForecastInfo().getInfoId(),false);
                        }
                        
                    }
                } catch (FullCalendar.DateOutOfRangeException e) {
                    AppUtils.showToast(context, R.string.clockweather_error_DATE_OUT_OF_RANGE);
                    return;
                }

                // Unlike the adapter, the description is not trimmed here.
                weatherText.setText(WeatherTextUtil.getWeatherDescription(wfn));

                highTemp.setText(highTempText(context, wfn));
                lowTemp.setText(lowTempText(context, wfn));

                wind.setText(buildWindText(wfn));
            }

        }

        public void show(){
            itemView.setVisibility(View.VISIBLE);
        }

        private void  applyItemStyle(boolean isYesterday,Context context,int weatherCode,boolean isGuess){
            if(isYesterday){
                week.setTextColor(Color.parseColor("#80ffffff"));
                weatherText.setTextColor(Color.parseColor("#80ffffff"));
                highTemp.setTextColor(Color.parseColor("#80ffffff"));
                lowTemp.setTextColor(Color.parseColor("#80ffffff"));
                weatherIcon.setImageDrawable(getOldIconDrawable(context, weatherCode, isGuess));
            }else{
                week.setTextColor(context.getResources().getColor(R.color.white));
                weatherText.setTextColor(context.getResources().getColor(R.color.weather_forecast_text));
                highTemp.setTextColor(context.getResources().getColor(R.color.weather_forecast_text));
                lowTemp.setTextColor(context.getResources().getColor(R.color.weather_forecast_80percent_black));
                weatherIcon.setImageDrawable(getIconDrawable(context, weatherCode, isGuess));
            }
        }

        // Falls back to the other wind values when the first are missing or too weak to show.
        private SpannableStringBuilder buildWindText(WeatherForecastNew wfn){
            Context context = WeatherApp.getStoredContext();
            String windDirection = wfn.getWindDirection(false);

            for(int i = 0 ; i < 2 ; i++){
                if(windDirection == null || windDirection.equals("") || windDirection.equals("-") || windDirection.equals(context.getString(R.string.trend_wind_nodirection))){
                    if(i == 0){
                        windDirection = wfn.getWindDirection(true);
                    }else{
                        windDirection = "";
                    }

                }
            }

            // A power level is replaced when it is missing, "null", contains "?", or contains 0, 1
            // or 2 followed by the wind_level string. The alternate from getWindPower(true) is
            // tried first; if it fails the same test, the weak_wind string is used. For example,
            // "2" plus the unit falls back to an alternate "5" plus the unit.
            String windLevel = wfn.getWindPower(false);
            String zero_level = context.getString(R.string.wind_level);
            for(int i = 0 ; i < 2 ; i++){
                if(windLevel == null || windLevel.equals("") || windLevel.equals("null") || windLevel.contains("?") || windLevel.contains("0" + zero_level)
                        || windLevel.contains("1" + zero_level) || windLevel.contains("2" + zero_level)){
                    if(i == 0){
                        windLevel = wfn.getWindPower(true);
                    }else{
                        windLevel = context.getString(R.string.weak_wind);
                    }

                }
            }

            SpannableStringBuilder spannableString = null;

            // On wide screens the text is "direction level", and a non-empty direction is colored
            // and sized to 14 dp. On narrow screens the level comes first with the direction on a
            // new line. The size span always covers the last direction.length() characters, so an
            // empty direction gives a zero-length span at the end. For "3L" and "NE", the text is
            // "3L\nNE" and the spans cover "NE".
            if(WeatherGlobalUtils.getScreenWidth(context) > 710){
                windLevel = windDirection + " " + windLevel;
                spannableString = new SpannableStringBuilder(windLevel);
                if(windDirection.length() > 0){
                    spannableString.setSpan(new ForegroundColorSpan(0xb4ffffff), 0, windDirection.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, windDirection.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else{
                windLevel += (windDirection.equals("") ? "" : "\n" + windDirection);
                spannableString = new SpannableStringBuilder(windLevel);
                if(windDirection.equals("") == false){
                    spannableString.setSpan(new ForegroundColorSpan(0xb4ffffff), windLevel.length() - windDirection.length(), windLevel.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new AbsoluteSizeSpan(14,true),windLevel.length() - windDirection.length(),windLevel.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        }

        /**
         * Works like the adapter's highTempText: the high temperature's string form plus
         * temp_unit_s, or the no-message text for a null forecast.
         */
        private  String  highTempText(Context context, WeatherForecastNew weatherNew) {
            String result = null;

            if (weatherNew == null) {
                return context.getString(R.string.weather_detail_no_msg_text);
            } else {
                String maxTempStr = null;
                maxTempStr = String.valueOf(weatherNew.getHighTemperature());
                if (TextUtils.isEmpty(maxTempStr))
                {
                    return context.getString(R.string.weather_detail_no_msg_text);
                }
                else
                {
                    result = new StringBuffer(maxTempStr).append(context.getString(R.string.temp_unit_s)).toString();
                    return result;
                }
            }
        }

        /**
         * Works like the adapter's lowTempText: the low temperature's string form plus
         * temp_unit_s, or the no-message text for a null forecast.
         */
        private    String  lowTempText(Context context, WeatherForecastNew weatherNew) {
            String result = null;
            if (weatherNew == null) {
                return context.getString(R.string.weather_detail_no_msg_text);
            } else {
                String minTempStr = null;
                minTempStr = String.valueOf(weatherNew.getLowTemperature());
                if (TextUtils.isEmpty(minTempStr))
                {
                    return context.getString(R.string.weather_detail_no_msg_text);
                }
                else
                {
                    result = new StringBuffer(minTempStr)
                            .append(context.getString(R.string.temp_unit_s)).toString();
                    return result;
                }
            }
        }


        /**
         * Builds "min unit ~ max unit" with no spaces, so 18 and 25 become "18", unit, "~", "25",
         * unit. A null forecast gets the no-message text.
         */
        private String  temperatureRangeText(Context context, WeatherForecastNew weatherNew) {

            String result = null;
            if (weatherNew == null) {
                return context.getString(R.string.weather_detail_no_msg_text);
            } else {
                String maxTempStr = String.valueOf(weatherNew.getHighTemperature());
                String minTempStr = String.valueOf(weatherNew.getLowTemperature());

                if (TextUtils.isEmpty(minTempStr) || TextUtils.isEmpty(maxTempStr))
                {
                    return context.getString(R.string.weather_detail_no_msg_text);
                }
                else
                {
                    result = new StringBuffer(minTempStr)
                            .append(context.getString(R.string.temp_unit_s)).append("~")
                            .append(maxTempStr).append(context.getString(R.string.temp_unit_s))
                            .toString();

                    return result;
                }
            }
        }


    }

    /**
     * There is nothing to release here.
     */
    @Override
    public void release() {
    }

    @Override
    public void setAdShow(){
        if(isVisibleLocal()){
            mAdLayout.showAd(1);
        }
        mAdLayout.sendAdShow();
    }

    @Override
    public void updateAd(AdInfo adBean) {
        if(adBean.isEmpty()){
            return;
        }
        try{
            if(mAdLayout.getChildCount() > 0){
                mAdLayout.removeAllViews();
            }
            mAdLayout.setAdBean(adBean);

            setAdShow();


            Log.e("QQQ","show trentView ad");
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
}
