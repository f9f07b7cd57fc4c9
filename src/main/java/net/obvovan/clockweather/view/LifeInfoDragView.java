/*
 * Builds a grid of life-index cells from mWcn's life info, skipping items whose type has no name
 * and packing the rest three to a row. The last row is padded with empty weighted views so all
 * cells keep equal width. Each cell shows the item's summary over its name and, outside the simple
 * view, opens the detail screen on tap. Row height is derived from the card width after every
 * rebuild, and the card hides when no cell was made.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.info.LifeInfo;

import unnamed.LauncherWeatherUtils;

/** The life indexes, three to a row; each opens its detail. Names by index type, as LifeInfoActivity reads it. */
public class LifeInfoDragView extends BaseDragView {
    /**
     * Indexed by item type; a type outside 0 to 5 is skipped.
     */
    public static final String[] NAMES = {"穿衣", "钓鱼", "洗车", "运动", "紫外线", "感冒"};
    public static final int COLUMNS = 3;
    public LinearLayout grid;

    public LifeInfoDragView(Context context) {
        super(context);
    }

    public LifeInfoDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTitleString() {
        return "生活指数";
    }

    @Override
    public void initContentView(Context context) {
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        setContentView(grid);
    }

    @Override
    protected void refreshContent() {
        grid.removeAllViews();
        LifeInfo info = mWcn == null ? null : mWcn.getLifeInfo();
        int count = 0;
        for (int i = 0; info != null && i < info.items.size(); i++) {
            final LifeInfo.LifeInfoItem item = info.items.get(i);
            if (item.type < 0 || item.type >= NAMES.length) {
                continue;
            }
            // count counts only shown cells, so rows start at cells 0, 3, 6 and cell number count
            // sits in row count / 3.
            if (count % COLUMNS == 0) {
                grid.addView(new LinearLayout(getContext()));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(getResources().getColor(R.color.white));
            cell.setText(item.getSummary() + "\n" + NAMES[item.type]);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!justSimpleView) {
                        LauncherWeatherUtils.openLifeInfo(getContext(), item.type, NAMES[item.type], item.getSummary(), item.getDetail());
                    }
                }
            });
            ((LinearLayout) grid.getChildAt(count / COLUMNS)).addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            count++;
        }
        // Example: five cells leave row 1 holding two; one empty view of weight 1 is added, so
        // each of the two keeps a third of the width.
        for (; count % COLUMNS != 0; count++) {
            ((LinearLayout) grid.getChildAt(count / COLUMNS)).addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1));
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        refreshItemHeight();
    }

    /** Gives each row two thirds of a column's width in height, from the card's current width. */
    public void refreshItemHeight() {
        // Example: a 1080-pixel width gives 1080 / 3 = 360, times 2 = 720, divided by 3 = 240
        // pixels per row; before layout the screen width is used instead.
        int height = (getWidth() > 0 ? getWidth() : mScreenW) / COLUMNS * 2 / 3;
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }
}
