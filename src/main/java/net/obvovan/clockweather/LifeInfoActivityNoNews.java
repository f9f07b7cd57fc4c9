/*
 * Shows the same kind of life-index detail page with no news feed, no scroll-driven refresh icon
 * and no delayed handler message. onCreate measures the status bar and finds the title,
 * description, content and image views. It then fills them from the intent extras index, title,
 * desc and content. For types 0, 4 and 5 the icon comes from matching the end of the description
 * against a level array; types 1 to 3 use fixed drawables.
 */
package net.obvovan.clockweather;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.view.WeatherScrollView;

import unnamed.ActivityWindowUtils;
import unnamed.AndroidUtils;

public class LifeInfoActivityNoNews extends Activity implements WeatherScrollView.OnStateChangeListener, View.OnClickListener {
    public ImageView lifeInfoImage;
    public TextView lifeInfoContent;
    public TextView lifeInfoDesc;
    public TextView titleView;
    public int statusBarHeight;

    /**
     * Loads a level array and a drawable array only for types 0, 4 and 5, which are the only types
     * the caller passes. Example: with levels at positions 0 to 3, a description ending in the
     * string at position 1 returns drawable entry 2.
     */
    private int getLifeIconResId(int type, String desc) {
        TypedArray level = null;
        TypedArray icons = null;
        switch (type) {
            case 0:
                level = getResources().obtainTypedArray(R.array.array_life_info_chuanyi_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_chuanyi_drawable);
                break;
            case 4:
                level = getResources().obtainTypedArray(R.array.array_life_info_uv_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_uv_drawable);
                break;
            case 5:
                level = getResources().obtainTypedArray(R.array.array_life_info_ganmao_level);
                icons = getResources().obtainTypedArray(R.array.array_life_info_ganmao_drawable);
                break;
        }

        // The drawable index is one past the matched level; 0 when nothing matches
        int resId = icons.getResourceId(0, 0);
        // The loop stops at the first level string that ends the description, so earlier positions
        // win when one level is a suffix of another.
        for (int i = 0; i < level.length(); i++) {
            if (desc.endsWith(level.getString(i))) {
                resId = icons.getResourceId(i + 1, 0);
                break;
            }
        }
        level.recycle();
        icons.recycle();
        return resId;
    }

    private void initContentFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("index");
        String title = bundle.getString("title");
        String desc = bundle.getString("desc");
        String content = bundle.getString("content");
        titleView.setText(title);
        lifeInfoDesc.setText(desc);
        lifeInfoContent.setText(content);

        // Types outside 0 to 5 leave the image as the layout set it.
        if (type == 0) {
            lifeInfoImage.setImageResource(getLifeIconResId(type, desc));

        } else if (type == 1) {
            lifeInfoImage.setImageResource(R.drawable.life_info_dy_datail);

        } else if (type == 2) {
            lifeInfoImage.setImageResource(R.drawable.life_info_xc_datail);

        } else if (type == 3) {
            lifeInfoImage.setImageResource(R.drawable.life_info_yd_datail);

        } else if (type == 4) {
            lifeInfoImage.setImageResource(getLifeIconResId(type, desc));

        } else if (type == 5) {
            lifeInfoImage.setImageResource(getLifeIconResId(type, desc));
        }

    }

    private void initViews() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        lifeInfoImage = (ImageView) findViewById(R.id.life_info_image);
        lifeInfoDesc = (TextView) findViewById(R.id.life_info_desc);
        lifeInfoContent = (TextView) findViewById(R.id.life_info_content);
        titleView = (TextView) findViewById(com.dm.sdk.R.id.title);

        ((ImageView) findViewById(R.id.back_img)).setOnClickListener(this);

    }

    private void initStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means it was
        // not found, and the height then falls back to 24 dp converted to pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = AndroidUtils.dpToPx(this, 24.0F);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStateChanged(boolean toTop) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_img) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWindowUtils.setStatusBar(true, this);
        setContentView(R.layout.activity_life_info_no_news);
        ActivityWindowUtils.fitContentView(this);

        initStatusBarHeight();
        initViews();
        // Views must be found before this call writes text and images into them.
        initContentFromIntent();
    }
}
