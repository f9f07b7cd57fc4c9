/*
 * Shows one city's air quality as a column of text lines built in code inside a scroll view. The
 * city is read from the cache by the city_index extra, and the heading comes from the city extra.
 * If the city, its weather or its air quality is missing, a short no-data line replaces the
 * readings.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.weather.data.entity.City;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.launcher.widget.clockweather.bean.AirQuality;

import unnamed.ForegroundCacheManager;

/** The air quality of one city (extras city, cityCode, isLocation, city_index): AQI, level, pollutants, advice. */
public class AqiDetailActivityNew extends Activity {
    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels: at density 2.0 this gives 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        setTitle(getIntent().getStringExtra("city"));
        line(getIntent().getStringExtra("city"), 22);
        City city = ForegroundCacheManager.getInstance().getConnectedInstance(getApplicationContext())
                .getCity(getIntent().getIntExtra("city_index", 0));
        WeatherConditionNew wcn = city == null ? null : city.getWeatherConditionNew();
        AirQuality aq = wcn == null ? null : wcn.getAirQuality();
        // A null at any step of the chain above ends here, showing only the heading and the
        // no-data line.
        if (aq == null) {
            line(getString(com.brother.android.weather.R.string.clockweather_error_noWeatherDataShort), 16);
            return;
        }
        line("AQI " + aq.getAQI() + "  " + aq.getQuality(), 32);
        line("PM2.5 " + aq.getPM25() + "   PM10 " + aq.getPM10(), 16);
        line("SO2 " + aq.getSO2() + "   NO2 " + aq.getNO2() + "   O3 " + aq.getO3() + "   CO " + aq.getCO(), 16);
        line(aq.getCriticalPollutants(), 16);
        line(aq.getAdvice(), 16);
    }

    /**
     * Appends one line below the previous ones. TextView.setTextSize reads the size as scaled
     * pixels, so text follows the user's font scale.
     */
    private void line(String text, int sp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(sp);
        content.addView(tv);
    }
}
