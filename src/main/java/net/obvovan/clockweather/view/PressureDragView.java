/*
 * Shows six current readings in two rows of three fixed-height cells, each a value above its label
 * from LABELS. initContentView builds the cells once; refreshContent rewrites their text from the
 * realtime weather and today's forecast. The card hides when there is no realtime weather, and any
 * missing value shows the no-message text.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.info.RealtimeCityWeather;
import net.obvovan.clockweather.info.WeatherForecastNew;

/** The current readings: feels-like temperature, humidity, air pressure, wind, sunrise and sunset. */
public class PressureDragView extends BaseDragView {
    /**
     * Order must match the values array built in refreshContent, entry for entry.
     */
    public static final String[] LABELS = {"体感温度", "湿度", "气压", "风向", "风力", "日出/日落"};
    public TextView[] cells;

    public PressureDragView(Context context) {
        super(context);
    }

    public PressureDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitleString() {
        return "气压与湿度";
    }

    @Override
    public void initContentView(Context context) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        int height = getResources().getDimensionPixelSize(R.dimen.weather_forecast_item_height);
        cells = new TextView[LABELS.length];
        for (int i = 0; i < cells.length; i++) {
            // Every third cell starts a new row, so cell i sits in row i / 3.
            if (i % 3 == 0) {
                grid.addView(new LinearLayout(context));
            }
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(getResources().getColor(R.color.white));
            ((LinearLayout) grid.getChildAt(i / 3)).addView(cells[i], new LinearLayout.LayoutParams(0, height, 1));
        }
        setContentView(grid);
    }

    @Override
    protected void refreshContent() {
        RealtimeCityWeather now = mWcn == null ? null : mWcn.getRealtimeWeather();
        setVisibility(now == null ? GONE : VISIBLE);
        if (now == null) {
            return;
        }
        WeatherForecastNew today = mWcn.getTodayWeatherForecast();
        // Empty humidity and a pressure of zero or less become null, so the loop shows the
        // no-message text for them; the sunrise/sunset entry needs today's forecast.
        String[] values = {now.feelsLike + getContext().getString(R.string.temp_unit_s),
                TextUtils.isEmpty(now.getHumidity()) ? null : now.getHumidity() + "%",
                now.pressure > 0 ? now.pressure + "hPa" : null, now.getWindDirect(), now.getWindPower(),
                today == null ? null : clock(today.getSunriseDiff()) + "/" + clock(today.getSunsetDiff())};
        for (int i = 0; i < cells.length; i++) {
            String value = TextUtils.isEmpty(values[i]) ? getContext().getString(R.string.weather_detail_no_msg_text) : values[i];
            cells[i].setText(value + "\n" + LABELS[i]);
        }
    }

    /** Minutes after midnight as HH:mm; -1 (unknown) as "--". */
    private static String clock(int minutes) {
        // Example: 390 gives 06:30; any negative value gives --.
        return minutes < 0 ? "--" : String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
