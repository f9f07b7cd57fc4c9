/*
 * Feeds proximity sensor readings into ParameterContainer slot 16 while registered. register lets
 * the base class set up the sensor manager, then attaches a listener at UI delay if the device has
 * a proximity sensor, and unregister detaches it. The inherited listener and sensorManager fields
 * connect the two calls, so register has to run first.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ProximitySensorSource extends SensorSource {
    public Sensor proximitySensor;

    public ProximitySensorSource() {
        super();
        name = "proximity";
    }

    @Override
    public void unregister() {
        super.unregister();
        if (sensorManager != null && proximitySensor != null) {
            // Both null checks cover devices without a proximity sensor and calls made before
            // register.
            sensorManager.unregisterListener(listener, proximitySensor);
        }
    }

    @Override
    public void register(Context context, Handler mHandler) {
        super.register(context, mHandler);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                listener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Only the first value, the measured distance, is stored.
                        ParameterContainer.setValue(16, event.values[0]);
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(listener, proximitySensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
}
