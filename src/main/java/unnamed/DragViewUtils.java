/*
 * Builds the draggable card for a DragViewType and keeps the user's card order as one preference
 * string. saveOrder writes the enum names joined by commas, and getOrder parses them back, so a
 * renamed enum constant is no longer found and is moved after the saved cards.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.constant.DragViewType;
import net.obvovan.clockweather.view.BaseDragView;
import net.obvovan.clockweather.view.ForecastDragView;
import net.obvovan.clockweather.view.LifeInfoDragView;
import net.obvovan.clockweather.view.PressureDragView;
import net.obvovan.clockweather.view.TrendWeatherDragView;
import net.obvovan.clockweather.view.TwoDaysWeatherDragView;
import net.obvovan.clockweather.view.WeatherView;

/** Makes the card of each type and keeps the order the user dragged the cards into. */
public class DragViewUtils {
    public static final String KEY_ORDER = "drag_view_order";

    /**
     * Any type not matched by a case gets a LifeInfoDragView.
     */
    public static BaseDragView createDragView(Context context, DragViewType type, WeatherView parent) {
        switch (type) {
            case TOW_DAYS_FORECAST:
                return new TwoDaysWeatherDragView(context);
            case FORECAST:
                return new ForecastDragView(context);
            case TREND:
                return new TrendWeatherDragView(context, null);
            case PRESSURE:
                return new PressureDragView(context);
            default:
                return new LifeInfoDragView(context);
        }
    }

    public static void saveOrder(Context context, List<DragViewType> types) {
        // Every name is followed by a comma, so [TREND, FORECAST] is stored as "TREND,FORECAST,".
        StringBuilder sb = new StringBuilder();
        for (DragViewType type : types) {
            sb.append(type.name()).append(',');
        }
        WeatherGlobalUtils.putPrefString(context, KEY_ORDER, sb.toString());
    }

    /** The saved order; types it lacks follow in their default order. */
    public static List<DragViewType> getOrder(Context context) {
        List<DragViewType> types = new ArrayList<DragViewType>();
        // split drops the trailing empty piece; an unset preference yields one empty name that
        // matches no type. Unknown names and repeats are skipped.
        for (String name : WeatherGlobalUtils.getPrefString(context, KEY_ORDER, "").split(",")) {
            for (DragViewType type : DragViewType.values()) {
                if (type.name().equals(name) && !types.contains(type)) {
                    types.add(type);
                }
            }
        }
        // A saved "TREND," puts TREND first, then every other type in declaration order.
        for (DragViewType type : DragViewType.values()) {
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }
}
