/*
 * Draws the clock-weather widget into one bitmap as a task and reports the result through the
 * handler. run scales a 700 by 165 design layout to the screen width and draws the time, date,
 * divider and city panels onto one canvas. It then saves the bitmap under the widget51_ prefix,
 * stores the returned value in params.lastUpdateTime and sends message 103 carrying params.
 * drawCityPanel also records in params.weatherState whether there was no city, no weather or full
 * weather. The date and city panels share one Paint, while the time panel builds its own.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.service.WeatherInfoManager;
import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;
import net.obvovan.launcher.widget.clockweather.util.FullCalendar;

/* 渲染桌面小部件信息的工作线程。*/
public class WidgetRenderTask extends WidgetTask {
    public WidgetRenderTask(Handler handler, WidgetUpdateParams params) {
        super(handler, params);
    }

    // 文字布局边距
    private static final int TEXT_PADDING_LEFT = 126;
    /**
     * Coordinates in this class are in a 720-pixel-wide design space and are multiplied by ratio.
     * The first line holds the city name or the start of the no-city prompt. The second holds the
     * weather text, AQI label or refresh prompt. The third holds the rest of the no-city prompt.
     */
    private static final int TEXT_FIRST_LINE_Y = 76;
    private static final int TEXT_SECOND_LINE_Y = 106;
    private static final int TEXT_THIRD_LINE_Y = 116;

    // 绘制城市面板
    private void drawCityPanel(Resources res, Canvas canvas, Paint paint, City city, WeatherConditionNew weather, float ratio) {
        // Each call leaves exactly one weatherState: NO_CITY here, HAS_WEATHER when realtime
        // weather exists, and NO_WEATHER otherwise.
        if (city == null) {
            params.weatherState = WidgetUtils.WeatherState.NO_CITY;
            // 未设置城市，提示用户进行城市设置。
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(24.0f * ratio);

            // 绘制城市图标
            Bitmap bIcon30 = BitmapFactory.decodeResource(res, R.drawable.clockweather_w_face);
            float iconSize = 52.0f * ratio;
            Bitmap cityIcon = Bitmap.createScaledBitmap(bIcon30, (int) iconSize, (int) iconSize, true);
            canvas.drawBitmap(cityIcon, 46.0f * ratio, 38.0f * ratio, null);
            // Both the decoded source and its scaled copy are recycled right after drawing,
            // because the pixels are already on the destination canvas.
            recycleBitmap(bIcon30);
            recycleBitmap(cityIcon);

            // 绘制提示文字
            canvas.drawText("请设置", TEXT_PADDING_LEFT * ratio, TEXT_FIRST_LINE_Y * ratio, paint);
            canvas.drawText("城市", TEXT_PADDING_LEFT * ratio, TEXT_THIRD_LINE_Y * ratio, paint);
        } else {
            float textSize = 24.0f * ratio;
            paint.setTextSize(textSize);
            float textIndent = TEXT_PADDING_LEFT * ratio;

            // 绘制城市展示名称
            String cityName = null;
            // The district name wins over the city name whenever it is non-empty.
            if (!TextUtils.isEmpty(city.getDistrictName())) {
                cityName = city.getDistrictName();
            } else {
                cityName = city.getName();
            }
            // Names over five characters are cut to four plus an ellipsis, so a six-character name
            // shows four characters and "..."; a five-character name is drawn whole.
            if (cityName.length() > 5) {
                cityName = cityName.substring(0, 4) + "...";
            }

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(cityName, textIndent, TEXT_FIRST_LINE_Y * ratio, paint);

            // 绘制城市天气信息
            if (weather != null) {
                RealtimeCityWeather rtWeather = weather.getRealtimeWeather();
                if (rtWeather != null) {
                    params.weatherState = WidgetUtils.WeatherState.HAS_WEATHER;

                    // 绘制天气图标
                    boolean isNight = WeatherTextUtil.getHourRange(weather.getTodayWeatherForecast())
                            != WeatherCondition.WeatherProfileItem.HourRange.DAY;
                    int resId = ClockWeatherCommon.getWidgetImageResource(params.appContext, rtWeather.getInfoId(), isNight).intValue();
                    Bitmap bIcon31 = BitmapFactory.decodeResource(res, resId);
                    float iconSize = 52.0f * ratio;
                    Bitmap weatherIcon = Bitmap.createScaledBitmap(bIcon31, (int) iconSize, (int) iconSize, true);
                    canvas.drawBitmap(weatherIcon, 40.0f * ratio, 38.0f * ratio, null);
                    recycleBitmap(bIcon31);
                    recycleBitmap(weatherIcon);

                    // 绘制刷新按钮图标
                    Bitmap refreshBtnResized = WidgetUtils.scaleBitmap(BitmapFactory.decodeResource(
                            res, R.drawable.standard_widget_refresh_btn), ratio);
                    // The refresh button goes at the same place, 636 by 22 design units, in both
                    // the weather and no-weather branches.
                    canvas.drawBitmap(refreshBtnResized, 636.0f * ratio, 22.0f * ratio, null);
                    recycleBitmap(refreshBtnResized);

                    // 绘制天气信息文本：天气与温度
                    String tempUnit = res.getString(R.string.temp_unit);
                    String tempText = rtWeather.getTemperature() + tempUnit;
                    String weatherText = rtWeather.getInfo() + " " + tempText;
                    canvas.drawText(weatherText, textIndent, TEXT_SECOND_LINE_Y * ratio, paint);

                    // 绘制空气质量等级
                    AirQuality aq = weather.getAirQuality();
                    // The AQI badge is drawn only for a non-zero AQI and a level above 0. The
                    // level indexes array_aqi_level directly, so level 3 shows the fourth string.
                    if (aq != null && aq.getAQI() != 0) {
                        int level = aq.getLevel();
                        if (level > 0) {
                            // 绘制AQI背景图
                            Bitmap padBg = WidgetUtils.loadBitmap(res, 70, 22, R.drawable.standard_clockweather_city_bg51);
                            Bitmap nonEmptyPad = WidgetUtils.scaleBitmap(padBg, ratio);
                            canvas.drawBitmap(nonEmptyPad, 32.0f * ratio, 90.0f * ratio, null);

                            // 绘制空气质量等级文字
                            paint.setTextSize(15.0f * ratio);
                            paint.setTextAlign(Paint.Align.CENTER);
                            String aqiText = res.getStringArray(R.array.array_aqi_level)[level];
                            canvas.drawText(aqiText, 68.0f * ratio, TEXT_SECOND_LINE_Y * ratio, paint);
                        }
                    }
                    // Returning here skips the no-weather drawing below, which runs only when the
                    // weather or its realtime part is null.
                    return;
                }
            }
            // 无天气数据
            params.weatherState = WidgetUtils.WeatherState.NO_WEATHER;

            // 绘制刷新图标
            Bitmap bIcon32 = BitmapFactory.decodeResource(res, R.drawable.clockweather_w_refresh);
            float iconSize = 52.0f * ratio;
            Bitmap weatherIcon = Bitmap.createScaledBitmap(bIcon32, (int) iconSize, (int) iconSize, true);
            canvas.drawBitmap(weatherIcon, 46.0f * ratio, 38.0f * ratio, null);
            recycleBitmap(bIcon32);
            recycleBitmap(weatherIcon);

            // 绘制刷新按钮图标
            Bitmap refreshBtnResized = WidgetUtils.scaleBitmap(BitmapFactory.decodeResource(
                    res, R.drawable.standard_widget_refresh_btn), ratio);
            canvas.drawBitmap(refreshBtnResized, 636.0f * ratio, 22.0f * ratio, null);
            recycleBitmap(refreshBtnResized);

            // 提醒用户刷新
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("请刷新", textIndent, TEXT_SECOND_LINE_Y * ratio, paint);
        }
    }

    private static final int DATE_PADDING_LEFT = 280;
    private static final int DATE_LINE1_Y = 76;

    // 绘制日期面板
    private void drawDatePanel(Canvas canvas, Paint paint, float ratio) {
        try {
            // If DateOutOfRangeException is thrown, the rest of the panel is skipped and a toast
            // is shown instead.
            FullCalendar calendar = new FullCalendar(params.appContext, true);

            // 绘制日期
            paint.setTextSize(ratio * 24.0f);
            String mmdd = DateFormat.format("MM.dd", calendar.getCalendar()).toString();
            canvas.drawText(calendar.getWeekday(), DATE_PADDING_LEFT * ratio, DATE_LINE1_Y * ratio, paint);
            // The date sits 74 design units right of the weekday, at 354 * ratio.
            float date2PadLeft = (DATE_PADDING_LEFT + 74) * ratio;
            canvas.drawText(mmdd, date2PadLeft, DATE_LINE1_Y * ratio, paint);

            // 避免显示空行，顺次取非空值
            String weekTxt;
            // The second line takes the first non-empty of festival, lunar festival and solar
            // term, and falls back to the lunar date.
            if (!TextUtils.isEmpty(calendar.getFestival())) {
                weekTxt = calendar.getFestival();
            } else if (!TextUtils.isEmpty(calendar.getLunarFestival())) {
                weekTxt = calendar.getLunarFestival();
            } else if (!TextUtils.isEmpty(calendar.getSolarTerm())) {
                weekTxt = calendar.getSolarTerm();
            } else {
                weekTxt = calendar.getLunarDate();
            }
            float textDatePadLeft = DATE_PADDING_LEFT * ratio;
            float textDateY = 104.0f * ratio;
            canvas.drawText(weekTxt, textDatePadLeft, textDateY, paint);
        } catch (FullCalendar.DateOutOfRangeException e) {
            AppUtils.showToast(params.appContext, R.string.clockweather_error_DATE_OUT_OF_RANGE);
        }
    }

    private static final int DIVIDER_LEFT_PADDING = 252;
    private static final int DIVIDER_TOP_PADDING = 59;

    // 绘制城市与日期之间的分割线
    private void drawDivider(Resources res, Canvas canvas, float ratio) {
        float padLeft = DIVIDER_LEFT_PADDING * ratio;
        float padTop = DIVIDER_TOP_PADDING * ratio;
        // Before Honeycomb, a 1-pixel line is drawn from y 59 to 115 design units. Later versions
        // draw a 6 by 56 divider image scaled by ratio from the same top-left point.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Paint p = new Paint();
            p.setColor(res.getColor(R.color.white_40));
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1.0f);
            float padBottom = 115.0f * ratio;
            canvas.drawLine(padLeft, padTop, padLeft, padBottom, p);
        } else {
            Bitmap divider = WidgetUtils.loadBitmap(res, 6, 56, R.drawable.cw_widget_divider);
            Bitmap divider56 = WidgetUtils.scaleBitmap(divider, ratio);
            canvas.drawBitmap(divider56, padLeft, padTop, null);
            WidgetUtils.recycleBitmap(divider56);
        }
    }

    private static final int TIME_PADDING_LEFT = 452;

    // 绘制时间面板
    private void drawTimePanel(Resources res, Canvas canvas, float ratio) {
        Time t = new Time();
        t.setToNow();
        int hr = t.hour;
        // The 12- or 24-hour choice follows the system setting for params.appContext.
        boolean is24Hour = DateFormat.is24HourFormat(params.appContext);

        // A separate paint with the same style as run's shared paint, so the 75 px clock size
        // never carries over to the other panels.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.LEFT);
        p.setShadowLayer(4.5f * ratio, 0.0f, 2.5f * ratio, res.getColor(R.color.default_widget_shadow_color));

        if (!is24Hour) {
            // 非 24 小时, 则需根据时间点设置 AM/PM 字眼，并且使用 12 进位时间格式。
            p.setTextSize(16.0f * ratio);
            String amPm = hr < 12 ? "AM" : "PM";
            float textMarkY = 48.0f * ratio;
            canvas.drawText(amPm, TIME_PADDING_LEFT * ratio, textMarkY, p);
            // Converts to 12-hour form: hour 0 shows as 12 AM, 12 stays 12 PM, and 15 becomes 3
            // PM.
            if (hr == 0) {
                hr = 12;
            } else if (hr > 12) {
                hr -= 12;
            }
        }

        // 绘制小时和分钟数时钟
        p.setTextSize(75.0f * ratio);
        String hours = ForecastDates.formatTwoDigits(hr);
        String mins = ForecastDates.formatTwoDigits(t.minute);
        // The clock starts at x 452 design units, the same left edge as the AM/PM mark, which sits
        // above it at y 48.
        canvas.drawText(hours + ":" + mins, 452.0f * ratio, 110.0f * ratio, p);
    }

    @Override
    public void run() {
        Resources res = params.appContext.getResources();
        DisplayMetrics dm = new DisplayMetrics();
        dm = res.getDisplayMetrics();
        int screenW = dm.widthPixels;
        // The scale is screen width over the 720-pixel design width, e.g. 1080 px gives 1.5 and a
        // 1050 by 247 bitmap. A 480-pixel screen is forced to 0.8 instead of about 0.667, giving
        // 560 by 132.
        float w_ratio = screenW / 720.0f;
        if (screenW == 480) {
            w_ratio = 0.8f;
        }

        Bitmap dstBitmap = Bitmap.createBitmap((int) (700.0f * w_ratio), (int) (165.0f * w_ratio), Bitmap.Config.ARGB_8888);
        if (dstBitmap != null) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.WHITE);
            p.setTextAlign(Paint.Align.LEFT);
            p.setShadowLayer(4.5f * w_ratio, 0.0f, 2.5f * w_ratio, res.getColor(R.color.default_widget_shadow_color));

            Canvas canvas = new Canvas(dstBitmap);
            // Order matters here. drawDatePanel relies on the LEFT alignment set above, and
            // drawCityPanel can leave the paint centred at 15 px, so the city panel is drawn last.
            drawTimePanel(res, canvas, w_ratio);
            drawDatePanel(canvas, p, w_ratio);
            drawDivider(res, canvas, w_ratio);

            City city = WeatherInfoManager.getDefaultCity();
            // A null default city leads to the no-city prompt and the NO_CITY state.
            WeatherConditionNew info = city == null ? null : city.getWeatherConditionNew();
            drawCityPanel(res, canvas, p, city, info, w_ratio);

            // The same params object carries both weatherState and lastUpdateTime to the handler
            // in message 103.
            params.lastUpdateTime = saveBitmap(dstBitmap, "widget51_");
            Message msg = handler.obtainMessage(103);
            msg.obj = params;
            handler.sendMessage(msg);
        }
    }
}
