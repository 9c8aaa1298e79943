/*
 * Launches EngineActivity through Device and overrides fields of the static mConfig wherever a
 * network must be turned on. It then runs the first frame, so that initServices builds the
 * handlers. Because onCreate replaces mConfig, those overrides must come between launch and begin.
 * Each test then drives one handler and compares Device.engineCalls, the ordered Engine log, and
 * other ShadowLog tags with the expected sequences.
 */
package com.ralsaro.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;
import com.unity3d.ads.UnitySwitch;
import com.vungle.warren.VungleSwitch;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each ad network from the handler EngineActivity makes; results as the engine sees them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Joins every message under the tag, each followed by a newline, so endsWith checks can match
	 * the last few lines.
	 */
	private static String log(String tag)
	{
		StringBuilder s = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
		return s.toString();
	}

	private static int count(String tag, String text)
	{
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// matches: "a x b x" split on "x" gives three pieces, two matches. Pattern.quote makes the
		// braces and dots literal.
		return log(tag).split(Pattern.quote(text), -1).length - 1;
	}

	/** First frame (initServices) and what it queued on the GL thread, then a clean log. */
	private static void begin(EngineActivity a) throws InterruptedException
	{
		Device.firstFrame(a, 1280, 720);
		Device.glIdle(a);
		ShadowLog.clear();
	}

	@Test
	public void admobShowsAndReloadsBothAds() throws Exception
	{
		EngineActivity a = Device.launch();
		begin(a);
		AdmobHandler ad = a.mAdmob;
		assertTrue(ad.isInterstitialAvailable() && ad.isRewardedAvailable());
		// Two rounds of both ads; the expected list repeats the same four results, so each ad must
		// be available again after it is shown.
		for (int i = 0; i < 2; i++) { ad.showInterstitial(); ad.showRewarded(); }
		assertEquals(asList("nativeAdSucceeded()", "nativeAdDismissed()", "AdRewarded(false)", "AdRewarded(true)",
				"nativeAdSucceeded()", "nativeAdDismissed()", "AdRewarded(false)", "AdRewarded(true)"), Device.engineCalls());

		// Lifecycle calls are made directly, and the AdMob log must end with the rewarded ad's
		// pause, resume and destroy in that order.
		a.onPause();
		a.onResume();
		a.onDestroy();
		assertTrue(log("AdMob").endsWith("rewarded pause\nrewarded resume\nrewarded destroy\n"));
	}

	@Test
	public void admobConsentGoesToTheNextRequestsAndInMobi() throws Exception
	{
		EngineActivity a = Device.launch();
		begin(a);
		a.mAdmob.updateGDPRConsent(true, false);
		a.mAdmob.showInterstitial();
		// A refusal is no consent, and the subject is one to whom GDPR applies.
		assertEquals("updateGDPRConsent {\"gdpr_consent_available\":false,\"gdpr\":\"1\"}\n", log("InMobi"));
		// After the refusal, all four loadAd calls must carry the npa=1 extras.
		assertEquals(4, count("AdMob", "loadAd"));
		assertEquals(4, count("AdMob", "{class com.google.ads.mediation.admob.AdMobAdapter=Bundle[{npa=1}]}"));

		ShadowLog.clear();
		a.mAdmob.updateGDPRConsent(true, true);
		assertTrue(log("InMobi").contains("{\"gdpr_consent_available\":true,\"gdpr\":\"1\"}"));
		ShadowLog.clear();
		// When consent does not apply, InMobi gets no update and the two new loads carry empty
		// extras.
		a.mAdmob.updateGDPRConsent(false, false);
		assertEquals("", log("InMobi"));
		assertEquals(2, count("AdMob", "extras {}"));
	}

	@Test
	public void chartboostShowsACachedAdAndTheBackKeyClosesIt() throws Exception
	{
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.ChartboostId = "cb";
		EngineActivity.mConfig.ChartboostSignature = "sig";
		begin(a);
		a.mChartboost.showInterstitial(); // cached on start
		// The open ad consumes the press, so onKeyDown returns true, and the expected list holds
		// no nativeKey entry.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		a.mChartboost.showInterstitial();
		Device.glIdle(a);
		assertEquals(asList("nativeAdSucceeded()", "AdFinished()", "nativeAdDismissed()", "nativeAdSucceeded()", "AdFinished()"),
				Device.engineCalls());
	}

	@Test
	public void chartboostWithNothingCachedFailsAndTheBackKeyGoesOn() throws Exception
	{
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.ChartboostId = "cb";
		begin(a);
		a.mChartboost.showInterstitial();
		a.mChartboost.showInterstitial();
		// The expected list has the second show failing. The first back press closes the ad left
		// open and is swallowed with its release; the second finds nothing to close and reaches
		// the engine as a press and then a release.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		a.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		Device.glIdle(a);
		assertEquals(asList("nativeAdSucceeded()", "AdFinished()", "nativeAdFailed()", "AdFinished()", "nativeAdDismissed()",
				"nativeKey(false, 4)", "nativeKey(true, 4)"), Device.engineCalls());
	}

	@Test
	public void mopubBannerAndInterstitial() throws Exception
	{
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.mAllowBannerAd = true;
		EngineActivity.mConfig.MoPubID = "mp";
		begin(a);
		// The banner layout is expected as the second child of the content view, after the GL
		// view.
		LinearLayout layout = (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);
		assertTrue(layout.getChildAt(0) instanceof MoPubView);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
		assertTrue(a.mMopub.isVisible());

		a.mMopub.cacheInterstitial();
		a.mMopub.showInterstitial();
		// The frame is needed before the results appear; the expected list puts them after
		// nativeRender.
		Device.frame(a);
		assertEquals(asList("nativeRender()", "nativeAdSucceeded()", "nativeAdDismissed()"), Device.engineCalls());
	}

	@Test
	public void mopubHideShowAndConsent() throws Exception
	{
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.mAllowBannerAd = true;
		EngineActivity.mConfig.MoPubID = "mp";
		begin(a);
		LinearLayout layout = (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);
		a.mMopub.hide();
		// A second hide on a banner that is already hidden must still leave the layout empty.
		a.mMopub.hide();
		Device.frame(a);
		assertEquals(0, layout.getChildCount());
		assertFalse(a.mMopub.isVisible());

		EngineActivity.sAdPosition = EngineActivity.AdPosition.Top;
		a.mMopub.show();
		Device.frame(a);
		// Restored at once, since sAdPosition is static and would carry Top into later tests.
		EngineActivity.sAdPosition = EngineActivity.AdPosition.Bottom;
		assertTrue(layout.getChildAt(0) instanceof MoPubView);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, layout.getGravity());
		assertEquals("", log("Ad Exception"));

		a.mMopub.setConsentEnabled(true);
		a.mMopub.setConsentEnabled(false);
		assertEquals("grantConsent\nrevokeConsent\n", log("MoPub"));
	}

	@Test
	public void vungleCompletedReachesTheEngineOnceOnTheNextFrame() throws Exception
	{
		VungleSwitch.skip(false);
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.mAllowVideoAd = true;
		EngineActivity.mConfig.VungleAppId = "va";
		EngineActivity.mConfig.VunglePlacementId = "vp";
		begin(a);
		a.mVideoAds.playAd();
		// playAd reports nothing at once; the result must arrive with the next frame, and only
		// once across two frames.
		assertEquals(asList(), Device.engineCalls());
		Device.frame(a);
		Device.frame(a);
		assertEquals(asList("nativeRender()", "nativeAdVideoShown()", "nativeRender()"), Device.engineCalls());

		a.mVideoAds.updateConsentStatus(false);
		assertTrue(log("Vungle").endsWith("updateConsentStatus OPTED_OUT 1.0.0\n"));
	}

	@Test
	public void vungleSkippedIsCanceled() throws Exception
	{
		VungleSwitch.skip(true);
		EngineActivity a = Device.launch();
		EngineActivity.mConfig.VungleAppId = "va";
		EngineActivity.mConfig.VunglePlacementId = "vp";
		begin(a);
		a.mVideoAds.playAd();
		Device.frame(a);
		// The static skip switch is reset so that later tests see completed plays.
		VungleSwitch.skip(false);
		assertEquals(asList("nativeRender()", "nativeAdVideoCanceled()"), Device.engineCalls());
	}

	@Test
	public void unityShowsBothPlacementsAndCommitsConsent()
	{
		UnitySwitch.noFill(false);
		UnityAdsHandler unity = new UnityAdsHandler(Device.launch(), "ua");
		assertTrue(unity.ShowVideo());
		assertTrue(unity.ShowRewardedVideo());
		assertEquals(asList("AdRewarded(true)", "AdRewarded(true)"), Device.engineCalls());

		unity.SetConsentEnabled(false);
		assertTrue(log("UnityAds").endsWith("MetaData commit {gdpr.consent=false}\n"));
	}

	@Test
	public void unityPlacementNotReady()
	{
		UnitySwitch.noFill(true);
		UnityAdsHandler unity = new UnityAdsHandler(Device.launch(), "ua");
		// The rewarded call runs only if the first returns false, so both must fail for shown to
		// be false.
		boolean shown = unity.ShowVideo() || unity.ShowRewardedVideo();
		UnitySwitch.noFill(false);
		assertFalse(shown);
		assertEquals(asList(), Device.engineCalls());
	}
}
