package unnamed;

import android.location.Location;

/** Distances between points given in degrees. */
public class GeoUtil {
    /** The shortest distance in metres over the earth's surface (WGS84 ellipsoid), 0 for one point. */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
