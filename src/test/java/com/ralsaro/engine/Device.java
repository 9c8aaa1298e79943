package com.ralsaro.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the device's part that Robolectric leaves out: the GL surface, its frames and the GL thread. */
class Device
{
	/** Launches EngineActivity as a new process would: the renderer's first-time flags are set again. */
	static EngineActivity launch()
	{
		GameRenderer.firstCreated = true;
		ReflectionHelpers.setStaticField(GameRenderer.class, "firstChange", true);
		return Robolectric.buildActivity(EngineActivity.class).setup().get();
	}

	/** Surface created and sized, then one frame, after which initServices runs on the main looper. */
	static void firstFrame(EngineActivity activity, int w, int h)
	{
		activity.mRenderer.onSurfaceCreated(null, null);
		activity.mRenderer.onSurfaceChanged(null, w, h);
		frame(activity);
	}

	static void frame(EngineActivity activity)
	{
		activity.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the GL thread has run what was queued before. */
	static void glIdle(EngineActivity activity) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		activity.getGLView().queueEvent(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	/** What reached the native engine stand-in, in order. */
	static List<String> engineCalls()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
		{
			calls.add(item.msg);
		}
		return calls;
	}
}
