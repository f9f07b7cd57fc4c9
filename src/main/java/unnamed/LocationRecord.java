/*
 * Plain mutable record tying an AMap LatLonPoint to a time, a place name and a low and high
 * temperature. The fields are public and also reachable through getters and setters, none of which
 * check values.
 */
package unnamed;

import com.amap.api.services.core.LatLonPoint;

public class LocationRecord {
	
	public LatLonPoint location;
	public long time;
	public String locationName;
	/**
	 * Both temperatures stay 0 until set, and nothing keeps low at or below high.
	 */
	public int lowTemperature;
	public int highTemperature;

	public int getLowTemperature() {
		return lowTemperature;
	}

	public int getHighTemperature() {
		return highTemperature;
	}

	public LatLonPoint getLocation() {
		return location;
	}

	public long getTime() {
		return time;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLowTemperature(int lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public void setHighTemperature(int highTemperature) {
		this.highTemperature = highTemperature;
	}

	public void setLocation(LatLonPoint location) {
		this.location = location;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

}
