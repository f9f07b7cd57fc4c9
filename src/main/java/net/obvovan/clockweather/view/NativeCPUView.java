/*
 * Shows one content-feed item as a horizontal row: a title filling the free width beside a
 * centre-cropped thumbnail, inside 12dp padding. setItemData binds the text, starts the thumbnail
 * load through the given AQuery and routes taps to the item's own click handler.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobads.nativecpu.IBasicCPUData;

/** One item of the Baidu content feed: its title beside its thumbnail; a tap hands the click to the feed. */
public class NativeCPUView extends LinearLayout {
    public TextView titleView;
    public ImageView thumbView;

    public NativeCPUView(Context context) {
        this(context, null);
    }

    public NativeCPUView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // pad is 12dp in pixels; the thumbnail is 9 by 6 of it, that is 108 by 72dp.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(pad * 9, pad * 6));
    }

    public void setItemData(final IBasicCPUData data, AQuery imageQuery) {
        imageQuery.id(titleView).text(data.getTitle());
        imageQuery.id(thumbView).image(data.getThumbUrl());
        // The listener is replaced on each bind, so a reused view reports clicks for the item it
        // now shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                data.handleClick(v);
            }
        });
    }
}
