package com.dalvario.dgq.customCamera.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Asks the camera screen to focus again when the phone has been moved: it watches the
 * accelerometer between start() and stop() and calls the focus listener once a movement larger
 * than a small threshold is seen.
 */
public class CameraController implements SensorEventListener {

	public interface FocusListener {
		void onFocusRequested();
	}

	private static final float MOVE_THRESHOLD = 1.4f;

	private final SensorManager sensorManager;
	private FocusListener focusListener;
	private float lastX, lastY, lastZ;
	private boolean hasLast;

	public CameraController(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setFocusListener(FocusListener focusListener) {
		this.focusListener = focusListener;
	}

	public void start() {
		hasLast = false;
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (hasLast) {
			float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			if (delta > MOVE_THRESHOLD && focusListener != null) {
				focusListener.onFocusRequested();
			}
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
