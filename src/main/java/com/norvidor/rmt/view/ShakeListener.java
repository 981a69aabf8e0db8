/*
 * Reports a shake whenever the accelerometer shows a large reading on any axis. The constructor
 * calls start, which registers this listener at the normal sensor rate, and each reading over the
 * threshold calls the OnShakeListener; stop unregisters it.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeListener implements SensorEventListener {

	private static final int UPTATE_INTERVAL_TIME = 70;
	private static final int SPEED_SHRESHOLD = 4000;

	private SensorManager sensorManager;
	private Sensor sensor;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private Context context;
	private Vibrator mVibrator;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context c) {
		context = c;
		start();
	}

	public interface OnShakeListener {
		public void onShake();
	}

	/**
	 * 
	 * on accuracy change.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	/**
     * 
     * on sensor data changed.
     */
	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A phone at rest reads about 9.8 m/s² from gravity alone, so only a sharp movement
			// passes 17; each qualifying reading fires again.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {

				// The listener has to be set before the first strong reading, since this call is
				// made without a null check.
				onShakeListener.onShake();
			}
		}
	}
	
	/**
     * set on shake listener.
     * 
     * @param listener OnShakeListener
     */
	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// With no sensor service or no accelerometer, nothing is registered and no shake is ever
		// reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}
}
