package unnamed;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * A device sensor feeding the theme's values. register gets the sensor manager; subclasses then listen to
 * their sensor and stop in unregister.
 */
public abstract class SensorSource {
    public String name;
    public SensorManager sensorManager;
    public SensorEventListener listener;

    public void register(Context context, Handler handler) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The base holds no listener of its own. */
    public void unregister() {
    }
}
