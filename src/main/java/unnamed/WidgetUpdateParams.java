/*
 * Carries one widget update request. The request time, target widget ids and AppWidgetManager are
 * fixed at construction, while lastUpdateTime and weatherState are left unset for callers to fill.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import net.obvovan.clockweather.widget.WidgetUtils;

public class WidgetUpdateParams {

	// Context持有的是ApplicationContext
	public final Context appContext;
	public final long requestTime;
	public final int[] appWidgetIds;
	public final AppWidgetManager appWidgetManager;

	public long lastUpdateTime;
	public WidgetUtils.WeatherState weatherState;

	public WidgetUpdateParams(long requestTime, int[] appWidgetIds, Context context, AppWidgetManager appWidgetManager) {
		super();
		this.requestTime = requestTime;
		this.appWidgetIds = appWidgetIds;
		this.appContext = context.getApplicationContext();
		this.appWidgetManager = appWidgetManager;
	}

}
