/*
 * Stacks two centred text views, a 16sp white value over a 12sp translucent title, and fills them
 * from a DetailItem.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.DetailItem;

/** A cell of the daily detail grid: the item's value above its title. */
public class DailyInfoItemView extends LinearLayout {
    private final TextView valueText, titleText;

    public DailyInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        valueText = new TextView(context);
        valueText.setTextColor(0xFFFFFFFF);
        valueText.setTextSize(16);
        titleText = new TextView(context);
        titleText.setTextColor(0xB3FFFFFF);
        titleText.setTextSize(12);
        addView(valueText);
        addView(titleText);
    }

    /**
     * Replaces both texts on each call, so a reused cell shows only the latest item.
     */
    public void setLifeInfoData(DetailItem item) {
        valueText.setText(item.value);
        titleText.setText(item.title);
    }
}
