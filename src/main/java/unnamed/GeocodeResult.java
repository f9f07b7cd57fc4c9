/*
 * Mutable holder pairing a location point with the reverse-geocoded address found for it; both
 * fields can be replaced through setters, and neither is checked for null.
 */
package unnamed;

import com.amap.api.services.geocoder.RegeocodeAddress;

public class GeocodeResult {
    public LocationPoint point;
    public RegeocodeAddress address;

    public GeocodeResult(LocationPoint point, RegeocodeAddress address) {
        this.point = point;
        this.address = address;
    }

    public RegeocodeAddress getAddress() {
        return address;
    }

    public LocationPoint getPoint() {
        return point;
    }

    public void setAddress(RegeocodeAddress address) {
        this.address = address;
    }

    public void setPoint(LocationPoint point) {
        this.point = point;
    }
}
