/*
 * Lays out a vertical stack of weather panels inside a scrolling container and lets the user
 * reorder them by long-pressing a panel's title and dragging it. The order lives in viewTypes, and
 * each type maps to a DragItem that holds the panel view, its resting top and height, and a drag
 * offset; measureAndLayout stacks the panels from these. onTouch drives the drag: a long press
 * arms it, moves update the dragged offset, start auto-scrolling near the edges and swap the panel
 * with a neighbour past a threshold, and release animates the panel into its slot. Each swap
 * rewrites viewTypes in place and saves the new order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.base.weather.WeatherApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.obvovan.clockweather.constant.DragViewType;
import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.view.BaseDragView;
import net.obvovan.clockweather.view.ForecastDragView;
import net.obvovan.clockweather.view.LifeInfoDragView;
import net.obvovan.clockweather.view.PressureDragView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.WeatherNewsDragView;
import net.obvovan.clockweather.view.WeatherView;

public class DragLayoutController {
    /**
     * Values held by dragState: idle waits for a long press, and active follows the finger.
     */
    public static final int DRAG_IDLE = 0;
    public static final int DRAG_ACTIVE = 1;
    public static final int DRAG_SETTLING = 2;
    public static final int POSITION_UNSET = -3;
    /**
     * Static, so one drag state is shared by every controller instance; the long-press runnable
     * sets it active and a release in onTouch returns it to idle.
     */
    public static int dragState = DRAG_IDLE;
    public final int dragThreshold = 10;
    public Context context;
    public float density = 1.0f;
    public int dragViewPadding;
    public WeatherView weatherView;
    public Map<DragViewType, DragItem> itemsByType;
    public int containerBottomMargin;
    public int dragStartY;
    /**
     * Y of the last down event that hit a panel title, or -1 when none did; move events cancel the
     * pending long press only while it is positive.
     */
    public int touchDownY = -1;
    /**
     * Position in viewTypes of the panel being dragged, or -1; swapItems moves it along with the
     * panel.
     */
    public int draggedIndex = -1;
    /**
     * Distance from the dragged panel's top to the touch point, kept so the panel does not jump to
     * put its top under the finger.
     */
    public int dragOffset = 0;
    public DragItem draggedItem;
    public BaseDragView draggedView;
    /**
     * Holds the prior value of contentTop each time contentTop is updated.
     */
    public int previousTop = 0;
    public int contentTop = 0;
    public OnOrderChangeListener orderChangeListener;
    public List<DragViewType> viewTypes;
    public boolean touchEnabled = true;
    /**
     * False while a neighbour's swap animation runs; isIdle then fails, so layout keeps using top
     * plus offset instead of restacking.
     */
    public boolean orderSettled = true;
    public final int LONG_PRESS_DELAY_MS = 500;
    public Handler longPressHandler;
    public Runnable longPressRunnable;
    public int touchY = 0;
    /**
     * Set by the weather setters; the next measureAndLayout refreshes every panel once and then
     * measures again.
     */
    public boolean needsRefresh = true;
    /**
     * Lowest scroll position that auto-scroll and dragging may reach, copied from the container on
     * each down event.
     */
    public int topBound = 0;
    /**
     * The start top last passed to measureAndLayout.
     */
    public int minTop = 0;
    public int contentHeight = 0;
    /**
     * Left inset for panels; initialize resets it to 0.
     */
    public int horizontalPadding = 4;
    /**
     * Every item created by setViewTypes, cleared together with the map in releaseViews.
     */
    public ArrayList<DragItem> allItems = new ArrayList();
    public final int INVALID_INDEX = -1;
    public Handler autoScrollHandler;
    public Runnable autoScrollRunnable;
    public final int MIN_SCROLL = 0;
    public final int MAX_SCROLL = 1;
    /**
     * 0 stops auto-scroll, 1 scrolls toward topBound, and -1 scrolls toward the bottom limit.
     */
    public int scrollDirection = MIN_SCROLL;
    /**
     * Pixels moved per auto-scroll step; the first down event replaces it with a sixtieth of the
     * visible height, so 1200 gives 20.
     */
    public int scrollSpeed = 10;
    public final int MIN_OFFSET = 0;
    public final int INVALID_TOP = -1;
    /**
     * Guards that one-time scrollSpeed calculation.
     */
    public boolean sizeInitialized = false;
    /**
     * The handlers created here bind to the constructing thread's Looper, so the controller has to
     * be created on a thread that has one, normally the main thread.
     */
    public DragLayoutController(Context context, WeatherView weatherView, int startScrollY) {
        longPressHandler = new Handler();
        // Fires 500 ms after a down on a title unless a move, up or cancel removes it first; it
        // switches to the active state, clears stale offsets on every panel and gives haptic
        // feedback.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                dragState = DRAG_ACTIVE;
                draggedView.changeModeToDRAGING();
                for (int i = 0; i < viewTypes.size(); ++i) {
                    DragViewType type = viewTypes.get(i);
                    DragItem item = itemsByType.get(type);
                    if (item != null) {
                        item.offset = 0;
                    }
                }
                vibrate2();
            }
        };

        // Performs one auto-scroll step per message; each step shifts the dragged item's offset by
        // the same amount the container scrolls, so the panel stays under the finger, and then
        // checks for swaps.
        autoScrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (draggedView == null) {
                    setScrollDirection(MIN_SCROLL);
                }

                // 1 scrolls the content up, -1 scrolls it down while the item is dragged near an edge
                switch (scrollDirection) {
                    case MIN_SCROLL:
                        autoScrollHandler.removeCallbacks(autoScrollRunnable);
                        break;
                    case MAX_SCROLL:
                        // Scrolling stops once it reaches topBound.
                        if (weatherView.getScrollY() <= topBound) {
                            setScrollDirection(MIN_SCROLL);
                            autoScrollHandler.removeCallbacks(autoScrollRunnable);
                        } else {
                            int top = weatherView.getScrollY() - scrollSpeed;
                            weatherView.scrollTo(0, top);
                            // Scrolling up by 20 shows content 20 pixels higher, so the offset
                            // drops by 20 to keep the panel at the same screen spot.
                            draggedItem.offset -= scrollSpeed;
                            checkSwapNeighbors();
                        }

                        break;
                    case -1:
                        // The bottom limit is the total height minus the visible height minus the
                        // refresh area.
                        if (weatherView.getScrollY() >= weatherView.mTotalHeight - weatherView.mVisibleH - weatherView.mRefreshH) {
                            setScrollDirection(MIN_SCROLL);
                            autoScrollHandler.removeCallbacks(autoScrollRunnable);
                        } else {
                            int top = weatherView.getScrollY() + scrollSpeed;
                            weatherView.scrollTo(0, top);
                            draggedItem.offset += scrollSpeed;
                            checkSwapNeighbors();
                        }

                        break;
                }

            }
        };

        // Sends a step message and reposts itself with no delay, so steps repeat on every pass of
        // the message loop. The message is queued ahead of the repost, so when a step switches to
        // 0, its removeCallbacks drops the queued repost and the loop ends.
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                autoScrollHandler.obtainMessage().sendToTarget();
                autoScrollHandler.postDelayed(autoScrollRunnable, 0);
            }
        };
        this.context = context;
        this.weatherView = weatherView;
        initialize(context, startScrollY);
    }

    /**
     * Reads sizes from resources and installs the default five-panel order, which setViewTypes
     * uses to create and attach the panels.
     */
    private void initialize(Context context, int startScrollY) {
        density = context.getResources().getDisplayMetrics().density;
        dragViewPadding = context.getResources().getDimensionPixelOffset(com.brother.android.weather.R.dimen.drag_view_padding);
        horizontalPadding = 0;
        containerBottomMargin = context.getResources().getDimensionPixelSize(com.brother.android.weather.R.dimen.dragview_container_bottom_margin);
        itemsByType = new HashMap();
        // A mutable list is required because swapItems removes and inserts entries in it.
        List<DragViewType> types = new ArrayList();
        types.add(DragViewType.TOW_DAYS_FORECAST);
        types.add(DragViewType.FORECAST);
        types.add(DragViewType.TREND);
        types.add(DragViewType.PRESSURE);
        types.add(DragViewType.LIFE_INFO);
        setViewTypes(context, types);
    }

    /**
     * Layout restacks panels from scratch only when no drag, no swap animation and no snap-back is
     * in progress.
     */
    private boolean isIdle() {
        return dragState == DRAG_IDLE && orderSettled && touchEnabled;
    }

    /**
     * Places a view at its resting top shifted by its drag offset, at the current left inset.
     */
    private void layoutItem(DragItem item) {
        if (item != null) {
            View v = item.view;
            if (v != null) {
                v.layout(horizontalPadding, item.top + item.offset, horizontalPadding + v.getMeasuredWidth(), item.top + item.offset + item.height);
            }
        }
    }

    /**
     * Vibrates for 100 ms; any exception, such as a missing service, is swallowed, so a feedback
     * failure never breaks the drag.
     */
    private void vibrate2() {
        try {
            Context context = this.context.getApplicationContext();
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the height the container needs, after measuring and placing every listed panel.
     */
    public int measureAndLayout(int startTop, int horizontalPadding) {
        minTop = startTop;
        int currentTop = startTop;
        int totalHeight = 0;
        int i = MIN_SCROLL;
        for (; i < viewTypes.size(); ++i) {
            DragViewType type = viewTypes.get(i);
            DragItem item = itemsByType.get(type);
            if (item != null) {
                View v = item.view;
                if (v != null) {
                    // Each panel is measured to at most the visible width minus both insets, with
                    // unbounded height.
                    v.measure(View.MeasureSpec.makeMeasureSpec(weatherView.mVisibleW - this.horizontalPadding * 2, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // When idle, panels are stacked, so heights 400, 300 and 200 starting at 0 get
                    // tops 0, 400 and 700. During a drag or animation the stored top and height
                    // are kept and only top plus offset is used, so the stack does not reflow
                    // under the finger.
                    if (isIdle()) {
                        item.top = currentTop;
                        item.height = v.getMeasuredHeight();
                        v.layout(this.horizontalPadding, item.top, this.horizontalPadding + v.getMeasuredWidth(), item.top + item.height);
                    } else {
                        int left = this.horizontalPadding;
                        int right = left + v.getMeasuredWidth();
                        int top = item.top + item.offset;
                        int bottom = top + item.height;
                        v.layout(left, top, right, bottom);
                    }

                    // Totals use the stored height, which is updated only in idle passes.
                    currentTop += item.height;
                    totalHeight += item.height;
                }
            }
        }


        // needsRefresh is cleared before recursing, so the recursion runs at most one extra pass.
        if (needsRefresh) {
            needsRefresh = false;
            Iterator iterator = viewTypes.iterator();
            while (iterator.hasNext()) {
                DragViewType type = (DragViewType) iterator.next();
                DragItem item = (DragItem) itemsByType.get(type);
                if (item != null) {
                    BaseDragView draggedView = item.view;
                    if (draggedView != null) {
                        draggedView.refreshView();
                    }
                }
            }
            // Measure again now that the views have refreshed their content
            return this.measureAndLayout(startTop, horizontalPadding);
        } else {
            // The parameter named horizontalPadding shadows the field; here it is extra height
            // added to the total, while the field is the left inset. Heights summing to 900 with a
            // parameter of 10 and a margin of 50 give 960.
            int heightWithExtra = totalHeight + horizontalPadding;
            contentHeight = heightWithExtra + containerBottomMargin;
            return contentHeight > 0 ? contentHeight : horizontalPadding;
        }

    }

    /**
     * Replaces the order with the given list, which later swaps mutate in place. All attached
     * panels are detached first and then re-added in list order, so child order follows the list;
     * missing items are created once and reused afterwards, while items whose type is absent from
     * the new list stay in the map but detached.
     */
    public void setViewTypes(Context context, List<DragViewType> viewTypes) {
        this.viewTypes = viewTypes;
        Iterator iterator = itemsByType.entrySet().iterator();

        Map.Entry entry;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            DragItem type = (DragItem) entry.getValue();
            if (type == null || type.view == null) {
                itemsByType.remove(entry.getKey());
            } else {
                weatherView.removeView(type.view);
            }
        }

        iterator = viewTypes.iterator();

        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            DragItem item = itemsByType.get(type);
            BaseDragView view;
            DebugLog.log("CRL", "type " + type.name());
            if (item == null) {
                view = DragViewUtils.createDragView(context, type, weatherView);
                // Width matches the parent (-1) and height wraps content (-2).
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -2);
                view.setLayoutParams(params);
                item = new DragItem();
                item.view = view;
                item.height = view.getMeasuredHeight();
                // The top stays unset (-3) until the first idle layout assigns it.
                item.top = POSITION_UNSET;
                allItems.add(item);
                itemsByType.put(type, item);
            }

            weatherView.addView(item.view);
        }

    }

    /**
     * Only the first ForecastDragView in order is refreshed, and the search stops there.
     */
    public void refreshForecast() {

        DragItem item;
        BaseDragView forecastDragView;
        for (Iterator iterator = viewTypes.iterator(); iterator.hasNext(); ) {
            DragViewType dragViewType = (DragViewType) iterator.next();
            item = itemsByType.get(dragViewType);
            if (item != null && item.view != null) {
                forecastDragView = item.view;
                if (forecastDragView instanceof ForecastDragView) {
                    ((ForecastDragView) forecastDragView).refreshTrendShow();
                    return;
                }
            }
        }
    }

    /**
     * Recomputes the item height of the first life-info panel in order only.
     */
    public void refreshLifeInfo() {
        Iterator iterator = viewTypes.iterator();

        DragItem item;
        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            item = itemsByType.get(type);
            if (item != null && item.view != null && item.view instanceof LifeInfoDragView) {
                ((LifeInfoDragView) item.view).refreshItemHeight();
                break;
            }
        }
    }

    /**
     * Resets and redraws the first life-info panel found, then stops.
     */
    public void resetLifeInfo() {
        Iterator iterator = viewTypes.iterator();

        DragItem item;
        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            item = itemsByType.get(type);
            if (item != null && item.view != null && item.view instanceof LifeInfoDragView) {
                item.view.resetView();
                ((LifeInfoDragView) item.view).refreshView();
                break;
            }
        }
    }

    /**
     * Refreshes news on the first news panel in order only.
     */
    public void updateListNews() {
        Iterator iterator = viewTypes.iterator();

        DragItem item;
        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            item = this.itemsByType.get(type);
            if (item != null && item.view != null && item.view instanceof WeatherNewsDragView) {
                ((WeatherNewsDragView) item.view).refreshNews();
                break;
            }
        }
    }

    /**
     * Refreshes the first trend panel in order only.
     */
    public void refreshTrend() {
        Iterator iterator = viewTypes.iterator();

        DragItem item;
        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            item = itemsByType.get(type);
            if (item != null && item.view != null && item.view instanceof TrendWeatherDragView) {
                ((TrendWeatherDragView) item.view).refreshTrendShow();
                break;
            }
        }
    }

    /**
     * An item counts as visible when any part of it lies strictly between the two bounds.
     */
    public void refreshVisibleViews(int visibleTop, int visibleBottom) {
        // With a panel at top 1000 and height 400, bounds of 0 and 1100 refresh it, while bounds
        // of 1400 and 2000 do not, since the panel must end strictly after the top bound.
        Iterator iterator = viewTypes.iterator();

        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            DragItem item = itemsByType.get(type);
            if (item != null && item.view != null &&
                    item.top < visibleBottom && item.top + item.height > visibleTop) {
                item.view.refreshView();
            }
        }


    }

    /**
     * Releases each panel view and empties both collections; viewTypes keeps its types, so later
     * lookups return null and the null checks in the other methods skip them.
     */
    public void releaseViews() {
        Iterator iterator = itemsByType.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry item = (Map.Entry) iterator.next();
            DragItem value = (DragItem) item.getValue();
            if (value != null && value.view != null) {
                value.view.release();
            }
        }

        itemsByType.clear();
        allItems.clear();
        orderChangeListener = null;
    }

    /**
     * Switches every listed panel to show its ad.
     */
    public void showAds() {
        for (int i = MIN_SCROLL; i < viewTypes.size(); ++i) {
            DragViewType type = viewTypes.get(i);
            DragItem item = itemsByType.get(type);
            if (item != null) {
                BaseDragView v = item.view;
                if (v != null) {
                    v.setAdShow();
                }
            }
        }

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void setOrderChangeListener(OnOrderChangeListener orderChangeListener) {
        this.orderChangeListener = orderChangeListener;
    }

    /**
     * The index value that means no panel is being dragged.
     */
    public int getNoIndex() {
        return INVALID_INDEX;
    }

    /**
     * Only the panel registered under TREND is checked, and only if it is a TrendWeatherDragView.
     */
    public void showTrendMoreForecast() {
        DragItem item = itemsByType.get(DragViewType.TREND);
        if (item != null && item.view != null) {
            View v = item.view;
            if (v instanceof TrendWeatherDragView) {
                ((TrendWeatherDragView) v).showForMoreForecast();
            }
        }

    }

    /**
     * Chooses the target panel by index: 2 and 8 go to FORECAST, 4 and 9 go to TREND, and any
     * other index goes to LIFE_INFO; nothing happens if that type has no panel.
     */
    public void updateAd(int index, AdInfo ad) {

        BaseDragView forecastDragView;
        DragViewType type = DragViewType.LIFE_INFO;
        switch (index) {
            case 2:
                type = DragViewType.FORECAST;
                break;
            case 8:
                type = DragViewType.FORECAST;
                break;
            case 4:
                type = DragViewType.TREND;
                break;
            case 9:
                type = DragViewType.TREND;
        }

        DragItem item = itemsByType.get(type);
        if (item != null) {
            forecastDragView = item.view;
            if (forecastDragView != null) {
                forecastDragView.updateAd(ad);
            }
        }

    }

    /**
     * Marks a refresh as pending and redraws each panel except the two-day forecast, which
     * setWeatherForTwoDays feeds separately.
     */
    public void refreshAllViews(WeatherConditionNew weatherData) {
        needsRefresh = true;
        Iterator iterator = viewTypes.iterator();

        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            DragItem item = itemsByType.get(type);
            if (item != null && item.view != null && type != DragViewType.TOW_DAYS_FORECAST) {
                item.view.refreshView();
            }
        }

    }

    /**
     * Feeds the weather only to the two-day forecast panel, and only when that type is in the
     * current order.
     */
    public void setWeatherForTwoDays(WeatherConditionNew weather) {
        needsRefresh = true;
        Iterator iterator = viewTypes.iterator();

        DragItem item;
        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            if (type == DragViewType.TOW_DAYS_FORECAST) {
                item = itemsByType.get(type);
                if (item != null && item.view != null) {
                    item.view.setWeather(weather);
                }
                break;
            }
        }
    }

    /**
     * A null weather is passed to no panel but still marks a refresh as pending.
     */
    public void setWeather(WeatherConditionNew weather) {
        needsRefresh = true;
        Iterator iterator = viewTypes.iterator();

        while (iterator.hasNext()) {
            DragViewType type = (DragViewType) iterator.next();
            DragItem item = itemsByType.get(type);
            if (item != null && item.view != null &&
                    weather != null) {
                item.view.setWeather(weather);
            }
        }

    }

    /**
     * Returns the resting top of the first panel in order whose view class matches the type. Only
     * LIFE_INFO, TREND and PRESSURE are recognised; any other type, or no match, gives -1, and a
     * panel not yet laid out reports -3.
     */
    public int findViewPosition(DragViewType searchType) {
        for (int i = 0; i < viewTypes.size(); ++i) {
            DragViewType type = viewTypes.get(i);
            DragItem item = itemsByType.get(type);
            if (item != null && item.view != null) {
                View v = item.view;
                switch (searchType) {
                    case LIFE_INFO:
                        if (v instanceof LifeInfoDragView) {
                            return item.top;
                        }
                        break;
                    case TREND:
                        if (v instanceof TrendWeatherDragView) {
                            return item.top;
                        }
                        break;
                    case PRESSURE:
                        if (v instanceof PressureDragView) {
                            return item.top;
                        }
                }
            }
        }
        return -1;
    }

    /**
     * Returns whether the event is consumed. While touch is disabled nothing is consumed; while
     * idle, events are watched for a long press but passed on; once a drag is active every event
     * is consumed.
     */
    public boolean onTouch(MotionEvent event, int visibleHeight) {

        if (touchEnabled) {
            // The second argument is stored, then added to the touch Y before comparing with panel
            // tops, and autoScrollIfNeeded checks it against the scroll limits.
            touchY = visibleHeight;
            int action;
            if (dragState == DRAG_IDLE) {
                action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!sizeInitialized) {
                            sizeInitialized = true;
                            scrollSpeed = weatherView.mVisibleH / 60;
                        }

                        // topBound is refreshed from the container on every down.
                        topBound = weatherView.mRevertLineY;
                        touchDownY = -1;
                        int dragIndex = findTouchedIndex(event);
                        if (dragIndex != -1) {
                            touchDownY = (int) event.getY();
                            draggedItem = itemsByType.get(viewTypes.get(dragIndex));
                            draggedView = draggedItem.view;
                            weatherView.bringChildToFront(draggedView);
                            longPressHandler.postDelayed(longPressRunnable, 500L);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchDownY > 0) {
                            float bottom = event.getY() - touchDownY;
                            // Moving more than 10 pixels from the down point before the long press
                            // fires cancels it, so the gesture never becomes a drag.
                            if (Math.abs(bottom) > 10.0F) {
                                longPressHandler.removeCallbacks(longPressRunnable);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        longPressHandler.removeCallbacks(longPressRunnable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        longPressHandler.removeCallbacks(longPressRunnable);
                }
                // Touches are only consumed once a long press has started a drag
                return false;
            } else if (dragState == DRAG_ACTIVE) {
                action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        if (draggedView != null && draggedIndex != INVALID_INDEX) {
                            // The offset is updated first so that the edge test and the swap test
                            // see the new position.
                            previousTop = contentTop;
                            updateDraggedPosition(event);
                            autoScrollIfNeeded(event);
                            checkSwapNeighbors();
                            weatherView.requestLayout();
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dragState = DRAG_IDLE;
                        setScrollDirection(MIN_SCROLL);
                        autoScrollHandler.removeCallbacks(autoScrollRunnable);
                        longPressHandler.removeCallbacks(longPressRunnable);
                        if (contentTop < minTop) {
                            contentTop = minTop;
                        }

                        // The snap-back runs only when a panel was hit; draggedIndex is then
                        // reset, so later moves are ignored until a new hit.
                        if (draggedIndex != INVALID_INDEX) {
                            animateSnapBack(draggedIndex);
                            draggedIndex = INVALID_INDEX;
                        }

                        // The listener receives the container position and the scroll offset after
                        // every release.
                        if (orderChangeListener != null) {
                            orderChangeListener.onPositionChanged(weatherView.getPosition(), weatherView.getScrollY());
                        }
                        break;
                    default:
                        return true;
                }
            }

            return true;
        } else {
            return false;
        }


    }

    /**
     * Tests the dragged panel against its neighbours, upward first, and makes at most one swap per
     * call; the first panel has no upper neighbour and the last has none below.
     */
    private void checkSwapNeighbors() {
        DragItem prevItem = null;
        if (draggedIndex != 0) {
            prevItem = itemsByType.get(viewTypes.get(draggedIndex - 1));
        }

        DragItem nextItem = null;
        if (draggedIndex != viewTypes.size() - 1) {
            nextItem = itemsByType.get(viewTypes.get(draggedIndex + 1));
        }

        if (canSwapUp(draggedItem, prevItem)) {
            swapItems(draggedIndex, draggedIndex - 1);
        } else if (canSwapDown(draggedItem, nextItem)) {
            swapItems(draggedIndex, draggedIndex + 1);
        }

        weatherView.requestLayout();
    }

    /**
     * Starts or stops auto-scroll from the dragged panel's on-screen top, which is the touch Y
     * minus dragOffset. Above dragViewPadding it scrolls up; below the visible height minus half
     * the panel height it scrolls down, so a visible height of 1200 and a panel height of 400 put
     * that line at 1000. The runnable is posted only when the direction changes, so repeated moves
     * do not stack loops.
     */
    private void autoScrollIfNeeded(MotionEvent event) {
        // Outside the scroll range widened by the padding, auto-scroll is stopped.
        if (touchY >= topBound - dragViewPadding && touchY <= weatherView.mTotalHeight - weatherView.mVisibleH - weatherView.mRefreshH + dragViewPadding) {
            if (event.getY() - (float) dragOffset < (float) dragViewPadding) {
                if (scrollDirection != 1) {
                    setScrollDirection(1);
                    autoScrollHandler.post(autoScrollRunnable);
                }
            } else if (event.getY() - (float) dragOffset > (float) weatherView.mVisibleH - (double) draggedItem.height * 0.5D) {
                if (scrollDirection != -1) {
                    setScrollDirection(-1);
                    autoScrollHandler.post(autoScrollRunnable);
                }
            } else {
                setScrollDirection(MIN_SCROLL);
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
            }
        } else {
            setScrollDirection(MIN_SCROLL);
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }

    }

    /**
     * Swaps down once the dragged panel's current bottom reaches two thirds into the neighbour: a
     * neighbour top of 600 and height of 300 put the line at 800.
     */
    private boolean canSwapDown(DragItem draggedItem, DragItem neighbor) {
        if (draggedItem != null && neighbor != null) {
            int threshold = neighbor.top + neighbor.height * 2 / 3;
            int currentBottom = draggedItem.top + draggedItem.offset + draggedItem.height;
            return currentBottom >= threshold;
        } else {
            return false;
        }
    }

    /**
     * Swaps up once the dragged panel's current top rises to a third into the neighbour: a top of
     * 300 and height of 300 put the line at 400, so a current top of 390 swaps.
     */
    private boolean canSwapUp(DragItem draggedItem, DragItem neighbor) {
        if (draggedItem != null && neighbor != null) {
            int threshold = neighbor.top + neighbor.height / 3;
            int currentTop = draggedItem.top + draggedItem.offset;
            return currentTop <= threshold;
        } else {
            return false;
        }
    }

    /**
     * Converts touch Y to content Y by adding the scroll and clamps it between topBound and the
     * total height minus the refresh area minus half the panel. The offset is then set so the grab
     * point stays under the finger: touch 500, scroll 200, dragOffset 30 and top 620 give an
     * offset of 50, drawing the panel at 670.
     */
    private void updateDraggedPosition(MotionEvent event) {
        DragItem item = draggedItem;
        int y = (int) event.getY() + weatherView.getScrollY();
        if (y < topBound) {
            y = topBound;
        } else if (y > weatherView.mTotalHeight - weatherView.mRefreshH - item.height / 2) {
            y = weatherView.mTotalHeight - weatherView.mRefreshH - item.height / 2;
        }

        item.offset = y - dragOffset - item.top;
    }

    /**
     * Disables touch for the 300 ms animation. The view is still laid out at top plus offset, so
     * translating by minus the offset carries it to its resting top; the offset is zeroed at the
     * start so the layout requested at the end places it there without a jump, and the panel then
     * returns to idle mode.
     */
    private void animateSnapBack(int index) {
        touchEnabled = false;
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-draggedItem.offset));
        anim.setDuration(300L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                draggedItem.offset = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                touchEnabled = true;
                draggedView.clearAnimation();
                weatherView.requestLayout();
                draggedView.changeModeToIDLE();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        draggedItem.view.startAnimation(anim);
    }

    /**
     * Swaps the dragged panel's type with the neighbour's in viewTypes, saves the new order on
     * every swap rather than once at release, and recomputes both resting tops.
     */
    private void swapItems(final int from, final int to) {
        synchronized (DragLayoutController.class) {
            final DragItem moved = draggedItem;
            final DragItem neighbor = itemsByType.get(viewTypes.get(to));
            draggedIndex = to;
            final DragViewType movedType = viewTypes.get(from);
            final DragViewType neighborType = viewTypes.get(to);
            // Removing and reinserting at each index swaps the two entries without changing the
            // list size.
            viewTypes.remove(to);
            viewTypes.add(to, movedType);
            viewTypes.remove(from);
            viewTypes.add(from, neighborType);
            DragViewUtils.saveOrder(WeatherApp.getStoredContext(), viewTypes);
            int movedTop;
            int neighborTop;
            // Moving up: the dragged item takes the neighbour's old top and the neighbour goes
            // below it. With neighbour top 100 and dragged height 300, the tops become
            // 100 and 400. Moving down mirrors this.
            if (from > to) {
                movedTop = neighbor.top;
                neighborTop = movedTop + moved.height;
            } else {
                neighborTop = moved.top;
                movedTop = neighbor.height + neighborTop;
            }

            // The dragged item keeps its on-screen position; only the neighbor animates to its new slot
            moved.offset += moved.top - movedTop;
            moved.top = movedTop;
            // Continuing the example above with the dragged panel at top 400 and offset -250, its
            // offset becomes 50, so it is still drawn at 150, and the neighbour's offset of -300
            // draws it at its old 100 until the animation slides it 300 down.
            neighbor.offset = neighbor.top - neighborTop;
            neighbor.top = neighborTop;

            // Clearing orderSettled keeps measureAndLayout from restacking until the neighbour's
            // animation ends and zeroes its offset.
            orderSettled = false;
            TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-neighbor.offset));
            anim.setDuration(300L);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    orderSettled = true;
                    neighbor.offset = 0;
                    neighbor.view.clearAnimation();
                    weatherView.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            neighbor.view.startAnimation(anim);
        }

    }

    /**
     * Copies an item that shares the same view; the copy's offset starts at 0, and a null input
     * gives null.
     */
    private DragItem copyItem(DragItem original) {
        if (original == null) {
            return null;
        } else {
            DragItem copy = new DragItem();
            copy.viewKey = original.viewKey;
            copy.view = original.view;
            copy.height = original.height;
            copy.top = original.top;
            return copy;
        }
    }

    /**
     * Returns the index of the first panel whose title band strictly contains the touch, or -1,
     * and records the drag anchors for it. Titles not yet measured are measured first so their
     * height is known. For example, a touch Y of 50 plus 600 gives 650, and a panel at top 620
     * with a title 80 high is hit, making dragOffset 30.
     */
    private int findTouchedIndex(MotionEvent event) {
        for (int i = MIN_SCROLL; i < viewTypes.size(); ++i) {
            DragViewType type = viewTypes.get(i);
            DragItem item = itemsByType.get(type);
            if (item != null && item.view != null) {
                if (item.view.getTitleWidth() == 0 || item.view.getTitleHeight() == 0) {
                    item.view.measureTitle(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }

                // Only a touch on the title area of an item starts a drag
                int y = (int) (event.getY() + (float) touchY);
                int top = item.top;
                if (top < y && top + item.view.getTitleHeight() > y) {
                    draggedIndex = i;
                    dragOffset = y - item.top;
                    previousTop = contentTop;
                    contentTop = item.top;
                    dragStartY = (int) event.getY() - dragOffset;
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Notified on each drag release.
     */
    public interface OnOrderChangeListener {
        void onPositionChanged(int position, int scrollY);
    }

    /**
     * Per-panel layout record: top is the resting top in the container's coordinates, height is
     * the last idle measured height, and offset is the temporary displacement during drags and
     * animations; the panel is drawn at top plus offset.
     */
    public static class DragItem {
        public String viewKey;
        public BaseDragView view;
        public int height;
        public int top;
        public int offset;
    }
}
