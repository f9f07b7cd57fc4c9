/*
 * Shows a custom skin as a background bitmap plus clickable hotspot areas inside a function
 * layout, with both drawn from a WidgetViewHelper. initViewField looks up the loading text,
 * background image and function layout. setHelper supplies the helper, and updateDataView then
 * hides the loading text, sets the background and attaches a click listener to each hotspot area.
 * The time, date, weather, city and theme callbacks do nothing here. onDestroy clears the image
 * and asks the helper to recycle its bitmaps.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.weather.data.entity.City;

import java.util.List;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.widget.WidgetUtils;
import net.obvovan.clockweather.widget.engine.model.WidgetFunction;
import net.obvovan.launcher.widget.clockweather.R;

import unnamed.ClockWeatherCommon;
import unnamed.DebugLog;
import unnamed.IWidgetContent;
import unnamed.WidgetTheme;
import unnamed.WidgetViewHelper;

/**
 * just draw cleared custom skin and function hotspot.
 *
 */
public class CustomContentView extends RelativeLayout implements IWidgetContent {
    public static final String TAG = "CustomContentView";
    /**
     * Source of the background bitmap and the function list; until setHelper is called,
     * updateDataView only hides the loading text.
     */
    public WidgetViewHelper mHelper;
    /**
     * Passed to the fetch-weather and expand-detail broadcasts; the listeners read the field when
     * clicked, so a later setWidgetId still takes effect.
     */
    public long mWidgetId;

    public ImageView mBackgroundView;
    public LinearLayout mFunctionLayout;
    public TextView mLoadingView;
    /**
     * Prefix joined with each hotspot entry to form an id resource name, e.g. entry "3" becomes
     * "skin42_area_3".
     */
    public static final String AREA_PREFIX = "skin42_area_";

    public CustomContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViewField() {
        mLoadingView = (TextView) findViewById(R.id.custom_skin_42_loading);
        mBackgroundView = (ImageView) findViewById(R.id.skin_custom_bg_42);
        mFunctionLayout = (LinearLayout) findViewById(R.id.skin_custom_function_42);
    }

    @Override
    public void onDestroy() {
        DebugLog.debug(TAG, "onDestroy");
        if (mBackgroundView != null) {
            // Detaches the shown image before the helper's recycleBitmaps runs.
            mBackgroundView.setImageURI(Uri.EMPTY);
        }
        if (mHelper != null) {
            mHelper.recycleBitmaps();
        }
    }

    @Override
    public void setWidgetId(long widgetId) {
        this.mWidgetId = widgetId;
    }

    @Override
    public void setWidgetTheme(WidgetTheme theme) {
    }

    public void setHelper(WidgetViewHelper helper) {
        this.mHelper = helper;
    }

    @Override
    public void updateTimeView(Time time) {
    }

    @Override
    public void updateDateView() {
    }

    @Override
    public void updateWeatherView(WeatherConditionNew weather) {
    }

    @Override
    public void updateCityView(City city) {
    }

    @Override
    public void updateDataView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        // Both steps read from the helper, so they run only after setHelper; calling
        // updateDataView again re-applies them.
        if (mHelper != null) {
            setBackground();
            setFunctions();
        }
    }

    private void setBackground() {
        if (mBackgroundView == null) {
            return;
        }

        Bitmap bgBitmap = mHelper.getBackgroundBitmap();
        // A null bitmap leaves the image the view already shows.
        if (bgBitmap != null) {
            mBackgroundView.setImageBitmap(bgBitmap);
        }
    }

    private void setFunctions() {
        if (mFunctionLayout == null) {
            DebugLog.error(TAG, "setFunctions, but mFunctionLayout is null.");
            return;
        }

        List<WidgetFunction> functions = mHelper.getWidgetFunctions();
        if (functions != null) {
            for (WidgetFunction f : functions) {
                // A function that reports it cannot respond gets no listener on any of its areas.
                if (!f.canResponse()) {
                    continue;
                }

                OnClickListener clickListener = null;

                // Types 0 to 4 each map to one action; any other type leaves clickListener null,
                // so its areas are only logged below.
                int type = f.getType();
                if (type == 0) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WidgetViewHelper.sendFetchWeatherBroadcast(getContext(), mWidgetId);
                        }
                    };
                } else if (type == 1) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	WidgetViewHelper.prepare(getContext());
                        }
                    };
                } else if (type == 2) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           WidgetViewHelper.sendExpandDetailBroadcast(getContext(), mWidgetId);
                        }
                    };
                } else if (type == 3) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = getContext();
                            if (context != null) {
                                context.startActivity(WidgetUtils.getClockIntent(context));
                            }
                        }
                    };
                } else if (type == 4) {
                    clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = getContext();
                            if (context != null) {
                                context.startActivity(ClockWeatherCommon.getCalendarIntent(context));
                            }
                        }
                    };
                }

                // The hotspot string is a comma-separated list of area names that share one
                // listener, e.g. "1,2" wires skin42_area_1 and skin42_area_2.
                String str[] = f.getHotspotStr().split(",");
                for (int i = 0, size = str.length; i < size; i++) {
                    String viewTag = AREA_PREFIX + str[i];

                    int id = ClockWeatherCommon.getIdIdentifier(getContext(), viewTag);
                    // An id of 0 means no id resource with that name was found; such an area, like
                    // one without a listener, gets only a debug log.
                    if (id != 0 && clickListener != null) {
                        mFunctionLayout.findViewById(id).setOnClickListener(clickListener);
                    } else {
                        DebugLog.debug(TAG, "mFunctionLayout findview is 0");
                    }
                }
            }
        }
    }

    public void applyTheme(String themeName, Context mDstContext, long widgetId) {
    }

}
