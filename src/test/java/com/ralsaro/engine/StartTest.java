/*
 * Launches EngineActivity and checks how it starts: first in portrait, then the engine's first
 * calls once the first frame is run. It also checks which services AppConfig turns on, and that a
 * second surface creation finishes the activity. A small first surface must raise an alert
 * instead.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void startsTheEngineAndTheServicesTheConfigTurnsOn() throws Exception
	{
		EngineActivity activity = Device.launch();
		// Checked before the first frame, right after launch.
		assertFalse(activity.isLandscapeOriented());
		Device.firstFrame(activity, 1280, 720);
		Device.glIdle(activity);

		List<String> calls = Device.engineCalls();
		String apk = activity.getApplicationInfo().sourceDir;
		assertTrue(calls.get(0), calls.get(0).startsWith("nativeInit(" + apk + ", " + activity.getFilesDir()));
		// The OBB path and the assets folder close the init arguments, after the APK path and the
		// files directory.
		assertTrue(calls.get(0).endsWith("/Android/obb/com.ralsaro.meteor_prem/main.1.com.ralsaro.meteor_prem.obb, assets)"));
		// The order is fixed: init comes first, then the resize to the first frame's size, then a
		// render.
		assertEquals("nativeResize(1280, 720)", calls.get(1));
		assertEquals("nativeRender()", calls.get(2));
		assertTrue(calls.contains("nativeRestoreSucceeded(1)"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// AppConfig turns on purchases, Play Games and AdMob; no Chartboost, Vungle or MoPub ids.
		assertNotNull(activity.mIAPHandler);
		assertNotNull(activity.mGameCenter);
		assertNotNull(activity.mAdmob);
		assertNull(activity.mChartboost);
		assertNull(activity.mVideoAds);
		assertNull(activity.mMopub);

		// A second surface creation ends the activity.
		activity.mRenderer.onSurfaceCreated(null, null);
		// onSurfaceCreated does not call finish on the first surface, only on a later one.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void smallResolutionShowsAnAlert()
	{
		EngineActivity activity = Device.launch();
		// 320x240 is expected to be below the size the activity accepts, so an alert is shown;
		// 1280x720 shows none.
		Device.firstFrame(activity, 320, 240);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
	}
}
