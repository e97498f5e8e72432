/*
 * Turns accelerometer readings into shake events for one shared listener. Each reading is scaled
 * to multiples of gravity, and a shake fires when the total force passes 2.7 g and more than a
 * second has gone by since the last one.
 */
package com.jaltano.sdk.overseas.floatwidget.iapi;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Tells of a shake from the accelerometer: a jolt well past gravity, at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Still, the total force is about 1 g, so only a hard jolt passes 2.7.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_INTERVAL_MS = 1000;
    /**
     * Shared by every caller; the context argument plays no part in creating it.
     */
    private static ShakeDetector instance;
    private OnShakeListener listener;
    /**
     * Starts at 0, so the first jolt always passes the interval check.
     */
    private long lastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by GRAVITY_EARTH expresses each axis in g; a phone lying flat reads about (0,
        // 0, 9.81), a total of 1.0.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // Both conditions must hold; jolts within a second of the last shake are dropped and do
        // not restart the interval.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_GRAVITY && now - lastShake > SHAKE_INTERVAL_MS) {
            // Updated even when no listener is set, so the one-second gap still applies.
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
