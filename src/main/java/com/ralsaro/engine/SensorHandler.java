/*
 * Feeds accelerometer readings to native code and, when auto-rotation is on, flips a landscape
 * screen between normal and reverse landscape as the device turns. The constructor stores itself
 * in a static so native code can reach it through SetAccelerometerRate, which starts or stops
 * accelerometer updates. resume and pause register or unregister the sensor listener and enable or
 * disable the orientation listener, using the listening flag to avoid registering twice.
 */
package com.ralsaro.engine;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class SensorHandler implements SensorEventListener {

	/**
	 * Most recently constructed handler; SetAccelerometerRate needs one to exist before it is
	 * called.
	 */
	static SensorHandler sInstance = null;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Rate last set through setFrequency; while it is 0, resume leaves the accelerometer
	 * unregistered.
	 */
	private int mSensorFrequency = 0;
	private OrientationEventListener mOrientationListener;
	/**
	 * Orientation last requested on the activity, seeded at construction and updated each time the
	 * listener rotates the screen.
	 */
	private int mCurrentOrientation;
	private boolean mLandscape;
	boolean listening = false;

	public SensorHandler(SensorManager sensorManager, boolean autoRotate, boolean landscape){
		sInstance = this;
		mSensorManager = sensorManager;
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mLandscape = landscape;
		if(autoRotate) {
			mOrientationListener = new OrientationEventListener(EngineActivity.getInstance()) {

				@Override
				public void onOrientationChanged(int orientation) {
					if(orientation == ORIENTATION_UNKNOWN)
						return;
					// Only landscape apps rotate; in portrait the listener does nothing.
					if(mLandscape) {
						// rotate landscape
						if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // default landscape
							// Angles between 150 and 210 degrees, exclusive, switch to reverse
							// landscape; for example 180 switches, while 150 or 210 do not.
							if (orientation > 150 && orientation < 210) {
								EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							}
						} else if ((orientation > 0 && orientation < 30) || orientation > 330) { // reverse landscape
							// From reverse landscape, an angle from 1 to 29 or from 331 to 359
							// returns to normal landscape; exactly 0 and the ranges between leave
							// the orientation unchanged.
							EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						}
					}
				}
			};
            // Read before enable so the first callback compares against the activity's current
            // setting.
            mCurrentOrientation = EngineActivity.getInstance().getRequestedOrientation();
			mOrientationListener.enable();
		}
	}


	public void resume() {
		// Resume always uses SENSOR_DELAY_GAME, the same delay rateToType yields for any positive
		// rate.
		if(mSensorFrequency > 0 && !listening) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			listening = true;
		}
		if(mOrientationListener != null)
		    mOrientationListener.enable();
	}

	public void pause() {
		if(listening) {
			mSensorManager.unregisterListener(this);
			listening = false;
		}
		if(mOrientationListener != null)
			mOrientationListener.disable();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			nativeAccelerate(event.values[0], event.values[1], event.values[2]);
		}
	}

	public void setFrequency(int frequency) {
		// Registration changes only when the rate differs: the old registration is dropped first,
		// and a new rate of 0 or less leaves the sensor unregistered.
		if(frequency != mSensorFrequency) {
			if(listening)
				mSensorManager.unregisterListener(this);
			mSensorFrequency = frequency;
			if(mSensorFrequency > 0) {
				mSensorManager.registerListener(this, mAccelerometer, rateToType(mSensorFrequency));
				listening = true;
			}
		}
	}
	public static void SetAccelerometerRate(int sensorRate) {
		sInstance.setFrequency(sensorRate);
	}

	// any positive rate maps to the game sensor delay
	private int rateToType(int targetRate) {
		if(targetRate > 0)
			return SensorManager.SENSOR_DELAY_GAME;
		else
			return -1;
	}

	/**
	 * Implemented in native code; receives the raw x, y and z acceleration from each event, in
	 * m/s².
	 */
	private native static void nativeAccelerate(float x, float y, float z);
}
