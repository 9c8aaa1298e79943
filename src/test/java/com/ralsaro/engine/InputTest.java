/*
 * Drives the input paths of EngineActivity: touches and keys dispatched to the GL view and the
 * activity, accelerometer events through Robolectric's ShadowSensorManager, and the orientation
 * flip that a landscape SensorHandler requests. Engine calls are read in order from
 * Device.engineCalls.
 */
package com.ralsaro.engine;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** The device's accelerometer, there before the activity starts. */
	private ShadowSensorManager sensors()
	{
		ShadowSensorManager sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
		sensors.addSensor(accelerometer);
		return sensors;
	}

	@Test
	public void touchesAndKeysReachTheEngineOnTheGlThread() throws Exception
	{
		EngineActivity activity = Device.launch();
		Device.firstFrame(activity, 1280, 720);
		CountDownLatch held = new CountDownLatch(1);
		// Holds the GL thread so every input below queues behind it; reading the calls before
		// releasing it shows that none is handled on the dispatching thread.
		activity.getGLView().queueEvent(() -> { try { held.await(); } catch (InterruptedException e) {} });
		// Positions are scaled by ViewScale: 100, 60 becomes 50, 30.
		EngineActivity.ViewScale = 0.5f;
		// ACTION_OUTSIDE is none of down, up and move: it is sent as cancel (3).
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE})
		{
			activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 60, 0));
		}
		// A second finger (id 1, at 200, 100) goes down and up while the first stays.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[1].x = 200;
		at[1].y = 100;
		for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP})
		{
			// ORing in 1 << ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the one that
			// changed, so its id 1 at 200, 100 and scale 0.5 gives nativeTouch(1, ..., 100.0,
			// 50.0).
			activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Restored before the keys, since ViewScale is static and shared.
		EngineActivity.ViewScale = 1;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		String early = Device.engineCalls().toString();
		held.countDown();
		Device.glIdle(activity);

		// Nothing had reached the engine while the GL thread was held.
		assertFalse(early.matches(".*native(Touch|Key).*"));
		List<String> calls = Device.engineCalls();
		// Actions arrive as MotionEvent codes: 0 down, 2 move, 1 up and 3 cancel. Only the last
		// eight calls are compared, because the first frame has already logged calls of its own.
		assertEquals("[nativeTouch(0, 0, 50.0, 30.0, 0), nativeTouch(0, 2, 50.0, 30.0, 0), nativeTouch(0, 1, 50.0, 30.0, 0), nativeTouch(0, 3, 50.0, 30.0, 0), "
				+ "nativeTouch(1, 0, 100.0, 50.0, 0), nativeTouch(1, 1, 100.0, 50.0, 0), nativeKey(false, 4), nativeKey(true, 4)]", calls.subList(calls.size() - 8, calls.size()).toString());
	}

	@Test
	public void accelerometerReadingsReachTheEngineWhileResumed()
	{
		ShadowSensorManager sensors = sensors();
		EngineActivity activity = Device.launch();
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// A rate of 0 registers nothing, at once or on resume.
		SensorHandler.SetAccelerometerRate(0);
		device.callActivityOnPause(activity);
		device.callActivityOnResume(activity);
		assertFalse(sensors.hasListener(activity.mSensorHandler));

		SensorHandler.SetAccelerometerRate(60);
		// Setting 60 registers the handler at once, since this reading reaches the engine before
		// any resume.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
		device.callActivityOnPause(activity);
		// Pause unregisters the handler, and resume registers it again for the accelerometer.
		assertFalse(sensors.hasListener(activity.mSensorHandler));
		device.callActivityOnResume(activity);
		assertTrue(sensors.hasListener(activity.mSensorHandler, accelerometer));
		assertEquals("[nativeAccelerate(1.0, 2.0, 3.0)]", Device.engineCalls().toString());
	}

	@Test
	public void landscapeFlipsToReverseLandscapeAndBack()
	{
		ShadowSensorManager sensors = sensors();
		EngineActivity activity = Device.launch();
		// onCreate makes its handler from AppConfig (portrait); this one is as for a landscape config.
		activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		new SensorHandler(activity.getSystemService(SensorManager.class), true, true);
		// Turned to 180 degrees, then 90 (no change), then 10: back near 0.
		float[][] turns = {{0, -9.8f, 0}, {-9.8f, 0, 0}, {-1.7f, 9.65f, 0}};
		// Each orientation is checked right after its reading, so the middle entry shows that a
		// 90-degree turn keeps what the first reading set.
		int[] expected = {SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_LANDSCAPE};
		for (int i = 0; i < turns.length; i++)
		{
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, turns[i]).build());
			assertEquals(expected[i], activity.getRequestedOrientation());
		}
	}
}
