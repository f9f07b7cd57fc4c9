/*
 * Builds each weather-page card as a fixed vertical stack: an optional title bar, the subclass's
 * content, the ad slot and an optional one-pixel divider, chained by BELOW rules on generated ids.
 * Subclasses supply the title text and build their content in initContentView, which runs inside
 * the base constructor. They may override the hooks that show the list/trend switch, drop the
 * title or add the divider. Weather arrives through setWeather, which only marks the card dirty;
 * refreshView then calls refreshContent once until the next change, so callers can refresh often
 * without a rebuild each time.
 */
package net.obvovan.clockweather.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.ad.AdView;
import net.obvovan.clockweather.info.WeatherConditionNew;

import unnamed.AdInfo;
import unnamed.ClockWeatherCommon;

/**
 * A card of the weather page: a title bar (held to drag the card), the content of the subclass and an ad slot
 * below it. setWeather marks the card dirty (resetView); refreshView redraws it once per change.
 */
public abstract class BaseDragView extends RelativeLayout {
    /**
     * Added right under the title in init; setContentView later moves it under the content by
     * editing its layout params in place.
     */
    public AdView mAdLayout;
    /**
     * Screen width in pixels, read once at construction; subclasses use it while the card has no
     * width yet.
     */
    public int mScreenW;
    public View mTitleView;
    /**
     * tvList and tvTread stay null when isAddTitle returns false, so code touching them must check
     * for null first.
     */
    public TextView tvList;
    public TextView tvTread;
    public boolean justSimpleView = false;
    /**
     * Starts true so the first refreshView draws even before any weather is set.
     */
    public boolean mIsDirty = true;
    /**
     * Compared by reference in setWeather, so the same object with changed contents does not mark
     * the card dirty.
     */
    public WeatherConditionNew mWcn;

    public BaseDragView(Context context) {
        super(context);
        init(context);
    }

    public BaseDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScreenW = getResources().getDisplayMetrics().widthPixels;
        if (isAddTitle()) {
            // Inflated without attaching so it can be added with its own generated id, which the
            // BELOW rules need.
            mTitleView = LayoutInflater.from(context).inflate(R.layout.drag_view_title, this, false);
            mTitleView.setId(generateViewId());
            addView(mTitleView);
            ((TextView) mTitleView.findViewById(R.id.drag_title_text)).setText(getTitleString());
            tvList = (TextView) mTitleView.findViewById(R.id.tv_list);
            tvTread = (TextView) mTitleView.findViewById(R.id.tv_tread);
        }
        mAdLayout = new AdView(context);
        mAdLayout.setId(generateViewId());
        // With no title, below adds no rule and the ad slot sits at the top of the card.
        addView(mAdLayout, below(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
        // Runs from the base constructor, before any subclass field initializer; a subclass field
        // assigned here must have no initializer of its own, or it would be reset afterwards.
        initContentView(context);
        // the list/trend switch shows on a card that handles it
        if (tvList != null && !isTitleSwitchShow() && !tvList.hasOnClickListeners()) {
            tvList.setVisibility(GONE);
            tvTread.setVisibility(GONE);
        }
        if (isBottomDividerShow()) {
            View divider = new View(context);
            divider.setBackgroundColor(getResources().getColor(R.color.white_40));
            // The divider goes under the ad slot, which is last in the stack once setContentView
            // has moved it.
            addView(divider, below(mAdLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 1)));
        }
    }

    /**
     * Adds the BELOW rule to lp and returns lp so calls can nest; a null anchor leaves lp
     * unchanged.
     */
    private static LayoutParams below(View anchor, LayoutParams lp) {
        if (anchor != null) {
            lp.addRule(BELOW, anchor.getId());
        }
        return lp;
    }

    /** Puts the content under the title and the ad slot under the content. */
    public void setContentView(View view) {
        // Keeps a RelativeLayout params object already on the view, so its margins survive; any
        // other kind is replaced by full width and wrapped height.
        LayoutParams lp = view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A view with no id gets one, since the ad slot's BELOW rule must name it.
        if (view.getId() == NO_ID) {
            view.setId(generateViewId());
        }
        addView(view, below(mTitleView, lp));
        // The ad slot's params are edited in place, so it follows whichever view was passed here
        // last.
        below(view, (LayoutParams) mAdLayout.getLayoutParams());
    }

    public abstract String getTitleString();

    public abstract void initContentView(Context context);

    /**
     * The flag is cleared before refreshContent, so a resetView made during the redraw marks the
     * card for another pass.
     */
    public void refreshView() {
        if (mIsDirty) {
            mIsDirty = false;
            refreshContent();
        }
    }

    /** Redraws the card from mWcn; refreshView calls it once per change. */
    protected void refreshContent() {
    }

    /**
     * Passing null after a weather also counts as a change, so the next refresh can clear the
     * card.
     */
    public void setWeather(WeatherConditionNew wcn) {
        if (mWcn != wcn) {
            mWcn = wcn;
            resetView();
        }
    }

    public void setJustSimpleView(boolean simple) {
        justSimpleView = simple;
    }

    public boolean isTitleSwitchShow() {
        return false;
    }

    public boolean isAddTitle() {
        return true;
    }

    public boolean isBottomDividerShow() {
        return false;
    }

    public void resetView() {
        mIsDirty = true;
    }

    public void release() {
    }

    public void setAdID() {
    }

    /**
     * The ad is shown only while part of the card is on screen, but sendAdShow is called either
     * way.
     */
    public void setAdShow() {
        if (isVisibleLocal()) {
            mAdLayout.showAd(1);
        }
        mAdLayout.sendAdShow();
    }

    public void updateAd(AdInfo ad) {
        mAdLayout.setAdBean(ad);
        setAdShow();
    }

    public void onAdClick() {
    }

    /** Whether some of the card is on screen now. */
    public boolean isVisibleLocal() {
        // getLocalVisibleRect returns false when no part of the view is visible, for example when
        // it is scrolled out.
        return getVisibility() == VISIBLE && getLocalVisibleRect(new Rect());
    }

    public void changeModeToDRAGING() {
        setAlpha(0.7f);
    }

    public void changeModeToIDLE() {
        setAlpha(1f);
    }

    public void measureTitle(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTitleView != null) {
            mTitleView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public int getTitleWidth() {
        return mTitleView == null ? 0 : mTitleView.getMeasuredWidth();
    }

    public int getTitleHeight() {
        return mTitleView == null ? 0 : mTitleView.getMeasuredHeight();
    }

    /** A hidden card takes no room in the page, which lays the cards out by their measured heights. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == GONE) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static Drawable getIconDrawable(Context context, int weatherCode, boolean isNight) {
        int id = ClockWeatherCommon.getWeatherImageResource(context, weatherCode, isNight);
        // Falls back to the widget image set when no weather image matches; the result is null
        // when neither has one.
        if (id == 0) {
            id = ClockWeatherCommon.getWidgetImageResource(context, weatherCode, isNight);
        }
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /** The icon of a past day: its own image when there is one, else the day's icon half faded. */
    public static Drawable getOldIconDrawable(Context context, int weatherCode, boolean isNight) {
        int id = ClockWeatherCommon.getOldWeatherImageResource(context, weatherCode, isNight);
        if (id != 0) {
            return context.getResources().getDrawable(id);
        }
        Drawable d = getIconDrawable(context, weatherCode, isNight);
        if (d != null) {
            // mutate gives this drawable its own state, so the half alpha does not fade other uses
            // of the same resource; 128 is half of 255.
            d = d.mutate();
            d.setAlpha(128);
        }
        return d;
    }
}
