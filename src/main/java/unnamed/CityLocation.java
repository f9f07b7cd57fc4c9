/*
 * Holds a named place's coordinates, weather readings and timestamps, and measures the distance to
 * another place through GeoUtil.
 */
package unnamed;

public class CityLocation {
    public long createdTime = 0;
    public long updatedTime = 0;

    public String name;

    public double longitude = 0;
    public double latitude = 0;
    public double altitude = 0;

    public float temperature = 0;
    public float humidity = 0;
    public float pressure = 0;

    public boolean isCurrentLocation = false;

    public final double distanceTo(CityLocation location) {
        // A null location yields 0 instead of throwing, so callers cannot tell it apart from a
        // zero distance.
        if (location != null) {
            return GeoUtil.getDistance(latitude, longitude, location.latitude, location.longitude);
        }
        return 0;
    }

    public CityLocation(String name) {
        this.name = name;
    }
}
