package net.obvovan.clockweather.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.obvovan.clockweather.WebViewActivity;

import unnamed.AdInfo;

/** The ad slot at the foot of a weather card: hidden until an ad is set and asked to show. */
public class AdView extends FrameLayout {
    public String adId;
    public String cityCode;
    public AdInfo adBean;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdId(String adId, String cityCode) {
        this.adId = adId;
        this.cityCode = cityCode;
    }

    public void setAdBean(final AdInfo bean) {
        adBean = bean;
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setText(bean.getTitle());
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(getContext(), bean.getClickUrl());
            }
        });
        addView(title);
    }

    /** 1 shows the ad (when there is one), anything else hides it. */
    public void showAd(int show) {
        setVisibility(show == 1 && adBean != null ? VISIBLE : GONE);
    }

    public void sendAdShow() {
        if (adBean != null && getVisibility() == VISIBLE) {
            adBean.setShowTime(System.currentTimeMillis());
        }
    }
}
