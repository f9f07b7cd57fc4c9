/*
 * Declares a sharing contract over AMap types. Each build method turns a POI, a latitude/longitude
 * point, or a navigation, route, bus or location parameter object into a URL string, and may fail
 * with AMapException. Each on method takes similar input and returns nothing.
 */
package unnamed;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.core.PoiItem;

public interface ShareService {

    public abstract String buildPoiUrl(PoiItem item) throws AMapException ;

    public abstract String buildNaviUrl(ShareQueries.NaviShareParams param) throws AMapException ;

    public abstract String buildRouteUrl(ShareQueries.RouteShareParams param) throws AMapException ;

    public abstract String buildBusUrl(ShareQueries.BusShareParams param) throws AMapException ;

    public abstract String buildLocationUrl(ShareQueries.LocationShareParams param) throws AMapException ;

    public abstract String buildLatLonUrl(LatLonSharePoint point) throws AMapException ;

    /**
     * Only this callback takes a PoiShareParams object; the matching build method takes a PoiItem
     * instead.
     */
    public abstract void onPoiShare(ShareQueries.PoiShareParams poiShareParams) ;

    public abstract void onPoiItemShare(PoiItem item) ;

    public abstract void onNaviShare(ShareQueries.NaviShareParams params) ;

    public abstract void onRouteShare(ShareQueries.RouteShareParams param) ;

    public abstract void onBusShare(ShareQueries.BusShareParams param) ;

    public abstract void onLocationShare(ShareQueries.LocationShareParams param) ;

    public abstract void onLatLonShare(LatLonSharePoint latLonSharePoint) ;
}
