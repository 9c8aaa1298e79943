/*
 * Drives one interstitial and one rewarded video through the Google Mobile Ads SDK and reports
 * outcomes to native code. The constructor records consent, creates both ads and starts loading
 * them, and each ad is reloaded right after it opens or closes. The loaded flags are cleared when
 * a request starts and set by the load callbacks, and the availability getters return them.
 * Interstitial events go out through static EngineActivity hooks, and the reward result goes
 * through native AdRewarded, with adRewarded shared between showRewarded, onRewarded and the close
 * callback.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobHandler implements RewardedVideoAdListener
{
	InterstitialAd interstitial;
	String rewardedId;
	RewardedVideoAd rewarded;

	boolean gdprSubject = false;
	boolean gdprConsent = false;

	boolean isInterstitialLoaded = false;
	boolean isRewardedLoaded = false;
	boolean adRewarded = false;

	public AdmobHandler(Context context, String interId, String rewardId, boolean subject, boolean consent)
	{
		rewardedId = rewardId;
		// Runs before interstitial and rewarded exist, so its reload calls are skipped by the null
		// checks; it only sets the consent flags that the first loads below read.
		updateGDPRConsent(subject, consent);

		try
		{
			MobileAds.initialize(context);

			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(interId);
			interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() {
					isInterstitialLoaded = true;
				}

				@Override
				public void onAdOpened()
				{
					Log.i("ADMOB_INTER", "onAdOpened (java)");
					adInterstitialSucceeded();
					// Reloading on open clears isInterstitialLoaded at once, so
					// isInterstitialAvailable reports false while the ad is on screen.
					loadInterstitial();
				}

				@Override
				public void onAdClosed()
				{
					Log.i("ADMOB_INTER", "onAdClosed (java)");
					adInterstitialDismissed();
					loadInterstitial();
					// An interstitial close also tells native code that no reward was earned.
					AdRewarded(false);
				}
			});
			rewarded = MobileAds.getRewardedVideoAdInstance(context);
			rewarded.setRewardedVideoAdListener(this);
			loadInterstitial();
			loadRewared();
		}
		catch (Exception e)
		{
			Log.e("JAVA", e.getMessage());
		}
	}

	public static void adInterstitialSucceeded() {
		Log.i("Interstitial", "ad success (java)");
		EngineActivity.nativeAdSucceeded();
	}

	public static void adInterstitialFailed() {
		Log.i("Interstitial", "ad failed (java)");
		EngineActivity.nativeAdFailed();
	}

	public static void adInterstitialDismissed() {
		Log.i("Interstitial", "dismissed (java)");
		EngineActivity.nativeAdDismissed();
	}

	public boolean isInterstitialAvailable() {
		return isInterstitialLoaded;
	}

	public boolean isRewardedAvailable() {
		return isRewardedLoaded;
	}

	public void showInterstitial() {
		interstitial.show();
	}

	public void showRewarded() {
		// Reset before showing so a video closed without onRewarded reports false in
		// onRewardedVideoAdClosed.
		adRewarded = false;
		rewarded.show();
	}

	public void loadInterstitial()
	{
		// Cleared before the request; only onAdLoaded sets it back, so a failed load leaves it
		// false.
		isInterstitialLoaded = false;

		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		// A GDPR subject without consent gets the npa=1 extra, which asks the SDK for
		// non-personalized ads.
		if (gdprSubject && !gdprConsent)
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		interstitial.loadAd(requestBuilder.build());
	}

	public void loadRewared()
	{
		isRewardedLoaded = false;

		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		if (gdprSubject && !gdprConsent)
		{
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		rewarded.loadAd(rewardedId, requestBuilder.build());
	}

	public void updateGDPRConsent(boolean subject, boolean consent)
	{
		gdprSubject = subject;
		gdprConsent = consent;
		if (gdprSubject)
		{
			JSONObject consentObject = new JSONObject();
			try
			{
				consentObject.put("gdpr_consent_available", gdprConsent);
				consentObject.put("gdpr", gdprSubject ? "1" : "0");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// The InMobi consent update is sent only for GDPR subjects. "gdpr_consent_available" is
			// the user's consent, and "gdpr" is "1" or "0" from gdprSubject.
			InMobiConsent.updateGDPRConsent(consentObject);
		}

		// Both ads are reloaded so the new requests carry the new npa setting; the loaded flags
		// read false until those loads finish.
		if (interstitial != null) loadInterstitial();
		if (rewarded != null) loadRewared();
	}

	static public native void AdRewarded(boolean isRewarded);

	@Override
	public void onRewardedVideoAdLoaded() {
		isRewardedLoaded = true;
	}

	@Override
	public void onRewardedVideoAdOpened() {

	}

	@Override
	public void onRewardedVideoStarted() {

	}

	@Override
	public void onRewardedVideoAdClosed() {
		// Reports whether onRewarded fired since showRewarded, then starts the next load.
		AdRewarded(adRewarded);
		loadRewared();
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		adRewarded = true;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {

	}

	/**
	 * Nothing happens on failure: isRewardedLoaded stays false and no retry is started here.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onRewardedVideoCompleted() {

	}

	/**
	 * Forwards the activity's resume to the rewarded ad; onPause and onDestroy below do the same
	 * for their events.
	 */
	public void onResume(Context context) {
		rewarded.resume(context);
	}

	public void onPause(Context context) {
		rewarded.pause(context);
	}

	public void onDestroy(Context context) {
		rewarded.destroy(context);
	}
}
