/*
 * Turns rotation-vector sensor readings into compass bearings for a shared set of listeners held
 * in a weak map. The first registration with a sensor present starts the sensor, and the first
 * reading after the map has emptied stops it again. Each reading yields two bearings: one from the
 * raw rotation matrix, and one from the matrix remapped to the current display rotation. Listeners
 * whose interval has passed get both bearings, and accuracy changes go to each registration's
 * accuracy listener. Registration is synchronized, and callbacks run outside the lock.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Compass: reads the device's rotation-vector sensor and reports the bearing (degrees from north, 0..360) to its
 * listeners, each at most once per its interval. Listeners are held weakly.
 */
public final class BearingProvider implements SensorEventListener {

    /**
     * Receives compass bearings.
     */
    public interface BearingChangeListener {
        /**
         * @param bearingTo  bearing of the top of the screen, with the display rotation applied
         * @param bearingAbs bearing of the device's y axis
         */
        void onBearingChanged(float bearingTo, float bearingAbs);
    }

    /**
     * Receives changes of the compass accuracy (SensorManager.SENSOR_STATUS_*).
     */
    public interface CompassAccuracyListener {
        void onCompassAccuracyChanged(int accuracy);
    }

    private static BearingProvider instance;

    public static synchronized BearingProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the process-wide instance holds no activity
            // alive.
            instance = new BearingProvider(context.getApplicationContext());
        }
        return instance;
    }

    private static final class Registration {
        final CompassAccuracyListener accuracyListener;
        final boolean accuracyIsKey;
        final long intervalMs;
        /**
         * Long.MIN_VALUE marks "never delivered", so the first reading always reaches the
         * listener. It is checked explicitly because now minus MIN_VALUE would overflow.
         */
        long lastDelivery = Long.MIN_VALUE;

        Registration(CompassAccuracyListener accuracyListener, boolean accuracyIsKey, long intervalMs) {
            this.accuracyListener = accuracyListener;
            this.accuracyIsKey = accuracyIsKey;
            this.intervalMs = intervalMs;
        }
    }

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    /**
     * Keys are weak, so a listener that is no longer referenced elsewhere drops out by itself. A
     * value must not refer to its own key, or the key could never be collected.
     */
    private final Map<BearingChangeListener, Registration> listeners = new WeakHashMap<>();
    /**
     * Scratch arrays reused for every reading instead of being allocated anew.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] remappedMatrix = new float[9];
    private final float[] orientation = new float[3];
    private boolean sensorRegistered;

    private BearingProvider(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    /**
     * Registers (or registers again, with the new interval) a listener.
     *
     * @param listener         receives the bearings
     * @param accuracyListener receives accuracy changes; may be null
     * @param intervalMs       least time between two bearings to this listener; 0 or less for every change
     * @return false if the device has no compass
     */
    public synchronized boolean registerListener(BearingChangeListener listener, CompassAccuracyListener accuracyListener, long intervalMs) {
        if (sensor == null) {
            return false;
        }
        // When the listener is also the accuracy listener, only a flag is stored, not the object.
        // This keeps the weak key from being held strongly through its value.
        boolean accuracyIsKey = accuracyListener != null && accuracyListener == listener;
        listeners.put(listener, new Registration(accuracyIsKey ? null : accuracyListener, accuracyIsKey, intervalMs));
        if (!sensorRegistered) {
            // If the sensor cannot be registered, this stays false and the next call tries again.
            // The listener stays in the map either way.
            sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        return sensorRegistered;
    }

    /** The listener hears no more bearings; the sensor stops at its next reading when no listener is left. */
    public synchronized void unregisterListener(BearingChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        float bearingAbs = azimuth(rotationMatrix);

        int axisX = SensorManager.AXIS_X;
        int axisY = SensorManager.AXIS_Y;
        // The axes are remapped so that bearingTo follows the top of the screen in the current
        // display orientation. ROTATION_0 keeps the device axes.
        switch (displayRotation()) {
            case Surface.ROTATION_90:
                axisX = SensorManager.AXIS_Y;
                axisY = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                axisX = SensorManager.AXIS_MINUS_X;
                axisY = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                axisX = SensorManager.AXIS_MINUS_Y;
                axisY = SensorManager.AXIS_X;
                break;
            default:
                break;
        }
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, remappedMatrix);
        float bearingTo = azimuth(remappedMatrix);

        long now = SystemClock.elapsedRealtime();
        ArrayList<BearingChangeListener> due = new ArrayList<>();
        // The map is read under the lock, but listeners are called after it is released, so a
        // callback may register or unregister without the map changing during this loop.
        synchronized (this) {
            // An empty map, whether from unregistering or from collected listeners, stops the
            // sensor here.
            if (listeners.isEmpty()) {
                sensorManager.unregisterListener(this);
                sensorRegistered = false;
                return;
            }
            for (Map.Entry<BearingChangeListener, Registration> entry : listeners.entrySet()) {
                Registration registration = entry.getValue();
                // Example: with intervalMs 500 and lastDelivery 1000, a reading at 1400 is skipped
                // (400 < 500) and one at 1500 is delivered.
                if (registration.intervalMs <= 0 || registration.lastDelivery == Long.MIN_VALUE
                        || now - registration.lastDelivery >= registration.intervalMs) {
                    registration.lastDelivery = now;
                    due.add(entry.getKey());
                }
            }
        }
        for (BearingChangeListener listener : due) {
            listener.onBearingChanged(bearingTo, bearingAbs);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        ArrayList<CompassAccuracyListener> accuracyListeners = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BearingChangeListener, Registration> entry : listeners.entrySet()) {
                Registration registration = entry.getValue();
                if (registration.accuracyIsKey) {
                    // The cast holds because accuracyIsKey is set only when the key itself was
                    // passed as the accuracy listener.
                    accuracyListeners.add((CompassAccuracyListener) entry.getKey());
                } else if (registration.accuracyListener != null) {
                    accuracyListeners.add(registration.accuracyListener);
                }
            }
        }
        for (CompassAccuracyListener listener : accuracyListeners) {
            listener.onCompassAccuracyChanged(accuracy);
        }
    }

    private float azimuth(float[] matrix) {
        SensorManager.getOrientation(matrix, orientation);
        float degrees = (float) Math.toDegrees(orientation[0]);
        // getOrientation gives the azimuth in radians from -π to π, so the degrees run from -180
        // to 180. Adding 360 and taking the remainder maps -90 to 270 and 90 to 90.
        return (degrees + 360f) % 360f;
    }

    @SuppressWarnings("deprecation")
    private int displayRotation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, ROTATION_0 is assumed, and bearingTo then equals bearingAbs.
        return windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
    }
}
