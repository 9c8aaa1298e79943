package com.ralsaro.engine;

import com.android.vending.billing.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): launches EngineActivity under Robolectric, plays the GL device's part and
 * prints the run's log. A launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		IabHelper.addSku("reliclooter_shop_noads", 1990000, "EUR");
		IabHelper.addSku("reliclooter_shop_spack", 990000, "EUR");
		EngineActivity activity = Device.launch();
		Device.firstFrame(activity, 1280, 720);
		Device.frame(activity);
		Device.frame(activity);
		Device.glIdle(activity);
		System.out.println("Engine calls: " + Device.engineCalls());
		System.out.println("Services made: purchases " + activity.mIAPHandler + ", Play Games " + activity.mGameCenter
				+ ", AdMob " + activity.mAdmob + ", Chartboost " + activity.mChartboost + ", Vungle " + activity.mVideoAds
				+ ", MoPub " + activity.mMopub);
	}
}
