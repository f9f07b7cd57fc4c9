/*
 * Wraps a bus-line search behind one facade: the constructor picks an IBusLineSearch
 * implementation once, and each public method forwards to it. It first asks DynamicLoader for an
 * instance, passing the wrapper class name, BusLineSearchCore as the fallback class and the
 * constructor arguments, then builds BusLineSearchCore directly if that yields nothing.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.core.AMapException;

public class BusLineSearch
{
    /**
     * Stays null when both construction attempts fail; every method then does nothing, and
     * getQuery and searchBusLine return null instead of throwing.
     */
    public IBusLineSearch impl = null;

    public BusLineSearch(final Context context, final BusLineQuery busLineQuery) {
        try {
            this.impl = (IBusLineSearch) DynamicLoader.createInstance(context, ServiceSdkInfo.create(true), "com.amap.api.services.dynamic.BusLineSearchWrapper", BusLineSearchCore.class, new Class[] { Context.class, BusLineQuery.class }, new Object[] { context, busLineQuery });
        }
        catch (com.amap.api.services.a.av e) {
            e.printStackTrace();
        }
        // Fall back to the built-in implementation when the dynamic one is unavailable
        if (this.impl == null) {
            try {
                this.impl = new BusLineSearchCore(context, busLineQuery);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public BusLineQuery getQuery() {
        if (this.impl != null) {
            return this.impl.getQuery();
        }
        return null;
    }
    
    public BusLineResult searchBusLine() throws AMapException {
        if (this.impl != null) {
            return this.impl.searchBusLine();
        }
        return null;
    }
    
    public void destroy() {
        if (this.impl != null) {
            this.impl.destroy();
        }
    }
    
    public void setOnBusLineSearchListener(final OnBusLineSearchListener listener) {
        if (this.impl != null) {
            this.impl.setOnBusLineSearchListener(listener);
        }
    }
    
    public void setQuery(final BusLineQuery query) {
        if (this.impl != null) {
            this.impl.setQuery(query);
        }
    }
    
    public interface OnBusLineSearchListener
    {
        /**
         * Receives the result object together with an int, both exactly as the implementation
         * passes them.
         */
        void onBusLineSearched(final BusLineResult p0, final int p1);
    }
}
