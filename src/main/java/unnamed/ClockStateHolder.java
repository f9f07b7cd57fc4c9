/*
 * Holds one lazily created shared instance whose lastTimestamp starts at zero until a caller sets
 * it.
 */
package unnamed;

public class ClockStateHolder {

	public static ClockStateHolder instance;

	public long lastTimestamp;

	public ClockStateHolder() {
		lastTimestamp = 0L;
	}

	public static ClockStateHolder getInstance() {
		if (instance == null)
			instance = new ClockStateHolder();
		return instance;
	}
}
