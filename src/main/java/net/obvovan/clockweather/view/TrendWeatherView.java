/*
 * Hosts a Chart view inside a horizontal scroll view: the setters store data in the outer fields
 * and ask the chart to re-measure or redraw, and the chart reads those fields directly. The chart
 * is as wide as all day columns or the screen, whichever is larger, and a fixed 256dp tall, with
 * each row of content at a fixed dp offset. Past days are drawn faded with their old-style day
 * icon, and a tap is told apart from a scroll by the touch slop.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.brother.android.weather.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQualityForcast;

import unnamed.LauncherWeatherUtils;
import unnamed.WeatherGlobalUtils;
import unnamed.WeatherTextUtil;

/**
 * The daily forecast as a chart, one column per day (setViewSize gives the column width): weekday, date, day icon,
 * the curves of the highs and lows, night icon and air quality. Scrolls sideways; a tap on a column opens that
 * day's detail unless the view is the simple one.
 */
public class TrendWeatherView extends HorizontalScrollView {
    /**
     * Column width in pixels; zero makes onDraw draw nothing and turns taps off.
     */
    public int mItemW;
    public int mScreenW;
    public boolean justSimpleView = false;
    /**
     * Keyed by yyyy-MM-dd dates, matching keyFormat in the chart.
     */
    public Map<String, AirQualityForcast> mAqiMap;
    /**
     * Read only when a column is tapped, which is why setting it does not redraw.
     */
    public WeatherConditionNew mWcn;
    /**
     * Never null: setWeatherForecast swaps a null list for an empty one, and onMeasure and onDraw
     * rely on that.
     */
    public List<WeatherForecastNew> mForecasts = new ArrayList<WeatherForecastNew>();
    public Chart mChart;

    public TrendWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mChart = new Chart(context);
        addView(mChart);
    }

    public void setViewSize(int itemWidth, int screenWidth) {
        mItemW = itemWidth;
        mScreenW = screenWidth;
        // The chart width depends on both values, so a new layout pass is needed, not only a
        // redraw.
        mChart.requestLayout();
    }

    public void setJustSimpleView(boolean simple) {
        justSimpleView = simple;
    }

    public void setAqiForcasts(Map<String, AirQualityForcast> aqiMap) {
        mAqiMap = aqiMap;
        // Air quality text does not change the size, so a redraw is enough.
        mChart.invalidate();
    }

    public void setWeatherConditionNew(WeatherConditionNew wcn) {
        mWcn = wcn;
    }

    public void setWeatherForecast(List<WeatherForecastNew> forecasts) {
        mForecasts = forecasts == null ? new ArrayList<WeatherForecastNew>() : forecasts;
        mChart.requestLayout();
        mChart.invalidate();
    }

    public class Chart extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final float dp;
        public final int touchSlop;
        /**
         * Weekday names follow the Chinese locale.
         */
        public final SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.CHINA);
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
        public final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        /**
         * X of the last ACTION_DOWN, compared with the UP position to detect a tap.
         */
        public float downX;

        public Chart(Context context) {
            super(context);
            dp = getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: 7 days at 150 pixels give 1050, but a 1080-pixel screen makes the chart
            // 1080 wide so it fills the view.
            setMeasuredDimension(Math.max(mItemW * mForecasts.size(), mScreenW), (int) (256 * dp));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = mForecasts.size();
            if (count == 0 || mItemW == 0) {
                return;
            }
            // The highest high and lowest low of the whole list set the vertical scale.
            int high = Integer.MIN_VALUE;
            int low = Integer.MAX_VALUE;
            for (WeatherForecastNew day : mForecasts) {
                high = Math.max(high, day.getHighTemperature());
                low = Math.min(low, day.getLowTemperature());
            }
            float top = 104 * dp;
            // 80dp covers the span from highest high to lowest low; the max with 1 avoids dividing
            // by zero when they are equal. Example: high 30 and low 10 give 4dp per degree.
            float scale = (80 * dp) / Math.max(1, high - low);
            ArrayList<Point> highs = new ArrayList<Point>();
            ArrayList<Point> lows = new ArrayList<Point>();
            Date now = new Date();
            Context context = getContext();
            // Only the first day's date decides whether the first curve piece is faded.
            boolean startsInPast = WeatherGlobalUtils.daysBetween(mForecasts.get(0).getDate(), now) < 0;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                WeatherForecastNew day = mForecasts.get(i);
                int x = i * mItemW + mItemW / 2;
                // diff 0 is labelled today, 1 tomorrow and -1 yesterday; other days show the
                // weekday, and any negative diff is drawn faded.
                int diff = WeatherGlobalUtils.daysBetween(day.getDate(), now);
                paint.setColor(diff < 0 ? 0x80ffffff : Color.WHITE);
                paint.setTextSize(14 * dp);
                String week = diff == 0 ? context.getString(R.string.forecast_today_str)
                        : diff == 1 ? context.getString(R.string.weather_share_tomorrow)
                        : diff == -1 ? context.getString(R.string.yesterday_str) : weekFormat.format(day.getDate());
                canvas.drawText(week, x, 20 * dp, paint);
                canvas.drawText(dateFormat.format(day.getDate()), x, 40 * dp, paint);
                drawIcon(canvas, diff < 0 ? BaseDragView.getOldIconDrawable(context, day.getDayInfoId(), false)
                        : BaseDragView.getIconDrawable(context, day.getDayInfoId(), false), x, 50 * dp);
                // Example with high 30 and low 10: a high of 25 sits at 104 + 5 * 4 = 124dp, and a
                // low of 15 at 104 + 16 + 15 * 4 = 180dp, since the low curve is shifted 16dp
                // further down.
                Point h = new Point(x, (int) (top + (high - day.getHighTemperature()) * scale));
                Point l = new Point(x, (int) (top + 16 * dp + (high - day.getLowTemperature()) * scale));
                highs.add(h);
                lows.add(l);
                // The high label sits 8dp above its point; the low label sits 20dp below its
                // point.
                canvas.drawText(day.getHighTemperature() + "°", x, h.y - 8 * dp, paint);
                canvas.drawText(day.getLowTemperature() + "°", x, l.y + 20 * dp, paint);
                // The night icon is always the current-style one, even for past days.
                drawIcon(canvas, BaseDragView.getIconDrawable(context, day.getNightInfoId(), true), x, 212 * dp);
                // A day without an entry in the map draws no air text.
                AirQualityForcast aqi = mAqiMap == null ? null : mAqiMap.get(keyFormat.format(day.getDate()));
                if (aqi != null) {
                    paint.setTextSize(12 * dp);
                    canvas.drawText(WeatherTextUtil.getAqiLevelText(context, aqi.getLevel()), x, 252 * dp, paint);
                }
            }
            // The curves are drawn after the loop, so they lie over the text and icons.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            drawCurve(canvas, highs, 0xffffb74d, startsInPast);
            drawCurve(canvas, lows, 0xff64b5f6, startsInPast);
        }

        /** The piece up to the second point is faded when the first column is a past day. */
        private void drawCurve(Canvas canvas, ArrayList<Point> points, int color, boolean fadeFirst) {
            // createSmoothPaths returns two paths; the first is the piece that may be faded.
            Path[] paths = LauncherWeatherUtils.createSmoothPaths(0.16f, points);
            // ANDing with 0x80ffffff halves only the alpha: 0xffffb74d becomes 0x80ffb74d.
            paint.setColor(fadeFirst ? color & 0x80ffffff : color);
            canvas.drawPath(paths[0], paint);
            // The color is reset so the second piece is fully opaque.
            paint.setColor(color);
            canvas.drawPath(paths[1], paint);
        }

        private void drawIcon(Canvas canvas, Drawable icon, int x, float top) {
            if (icon != null) {
                int half = (int) (14 * dp);
                // Icons are 28dp squares centred on the column, with their top at the given
                // offset.
                icon.setBounds(x - half, (int) top, x + half, (int) top + 2 * half);
                icon.draw(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < touchSlop
                    && !justSimpleView && mWcn != null && mItemW > 0) {
                // Example: columns of 180 pixels and a tap at x 400 give column 2; taps in the
                // blank area past the last day fall outside the list and are ignored.
                int index = (int) (event.getX() / mItemW);
                if (index < mForecasts.size()) {
                    LauncherWeatherUtils.openDailyWeatherDetail(index, getContext(), mWcn);
                }
            }
            // Returning true for every event keeps the gesture here, so the UP that completes a
            // tap arrives.
            return true;
        }
    }
}
