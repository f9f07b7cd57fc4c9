/*
 * Dialog that explains one air-quality index level. It shows a title, a detail text and a summary,
 * all taken from three string arrays at the same index, over a background image picked by level.
 * The arrays and views are set up once in onCreate, while onStart fills them each time the dialog
 * is shown. setIndex and setLevel therefore have to be called before show for their values to
 * appear.
 */
package net.obvovan.clockweather.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import unnamed.ClockWeatherCommon;

public class AQIIndexDialog extends Dialog {
    /**
     * Used as the index into all three string arrays, so it must be within their bounds or onStart
     * throws ArrayIndexOutOfBoundsException.
     */
    public int index;
    public TextView titleView;
    public TextView message1View;
    public TextView message2View;
    public Context context;
    public ImageView backgroundView;
    public String[] titles;
    public String[] details;
    public String[] summaries;
    /**
     * Chooses the background image; only values 1 to 6 have an effect.
     */
    public int level;
    public ImageView okButton;

    public AQIIndexDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        this.context = context;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLevel(int mLevel) {
        this.level = mLevel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = context.getResources();
        titles = res.getStringArray(R.array.aqi_index_title_array);
        details = res.getStringArray(R.array.aqi_index_detail_array);
        summaries = res.getStringArray(R.array.aqi_index_detail_sum_array);
        // Inflated with no parent because the dialog window becomes the parent once setContentView
        // runs.
        View aqiIndexView = LayoutInflater.from(context).inflate(R.layout.aqi_index_dialog, null);
        setContentView(aqiIndexView);
        backgroundView = findViewById(R.id.aqi_dialog_bg);
        titleView = (TextView) aqiIndexView.findViewById(R.id.aqi_index_dialog_title);
        message1View = (TextView) aqiIndexView.findViewById(R.id.aqi_index_dialog_msg1);
        message2View = (TextView) aqiIndexView.findViewById(R.id.aqi_index_dialog_msg2);
        okButton = (ImageView) aqiIndexView.findViewById(R.id.aqi_index_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The drawable is looked up by a name built from the level, e.g. level 3 gives
        // aqi_dialog_bg_3; level 0 or 7 and above leaves the layout's own background.
        if (level > 0 && level < 7) {
            backgroundView.setImageResource(ClockWeatherCommon.getDrawableId(getContext(), "aqi_dialog_bg_" + level));
        }
        // Runs on every show, so changing the index between shows updates the text.
        titleView.setText(titles[index]);
        message1View.setText(details[index]);
        message2View.setText(summaries[index]);
    }
}
