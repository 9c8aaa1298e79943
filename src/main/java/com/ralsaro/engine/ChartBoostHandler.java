package com.ralsaro.engine;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Drives Chartboost interstitials through its static API, always at the "Default" location.
 */
public class ChartBoostHandler
{
	private Activity mActivity;
	private String mId;
	private String mSignature;
	
	private ChartboostDelegate delegate = new ChartboostDelegate()
	{

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		/*
		 * This is called when an impression has been recorded for an interstitial.
		 */
		@Override
		public void didDisplayInterstitial(String location) {
			// Success and AdFinished are reported when the ad is displayed, not when it closes.
			AdmobHandler.adInterstitialSucceeded();
			AdFinished();
		}

		/*
		 * This is called when an interstitial has been loaded.
		 */
		@Override
		public void didCacheInterstitial(String location) {
		}

		/*
		 * This is called when an interstitial has failed to load.
		 */
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			// Failure also calls AdFinished, so native code gets it for both outcomes.
			AdmobHandler.adInterstitialFailed();
			AdFinished();
		}

		/*
		 * This is called when the user dismisses the interstitial
		 * This is a good place to force-cache another interstitial, allowing for more ads to be shown
		 */
		@Override
		public void didDismissInterstitial(String location) {
			// The next interstitial is cached here and again on close, so showInterstitial can
			// find one ready.
			Chartboost.cacheInterstitial("Default");
		}

		@Override
		public void didCloseInterstitial(String location) {
			AdmobHandler.adInterstitialDismissed();
			Chartboost.cacheInterstitial("Default");
		}

		@Override
		public void didClickInterstitial(String location) {
			// A click is reported to native code as a dismissal.
			AdmobHandler.adInterstitialDismissed();
		}

		@Override
		public void didCacheMoreApps(String location) {}
		
		/*
		 * This is called when a CBClickError has occurred.
		 */
		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {}
		
		/*
		 * This is called when a video has completed and the user should be rewarded
		 */
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {}
		
		/*
		 * This is called when the video dismiss button has been tapped from the interstitial.
		 */
		@Override
		public void didDismissRewardedVideo(String location) {}
		
		/*
		 * This is called when the video close button has been tapped from the interstitial.
		 */
		@Override
		public void didCloseRewardedVideo(String location) {}
		
		@Override
		public void didCacheRewardedVideo(String location) {}
		
		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {}
		
		/*
		 * This is called when the "more apps" page has been closed.  
		 */
		@Override
		public void didCloseMoreApps(String location) {}
		
		@Override
		public boolean shouldDisplayMoreApps(String location) {
			return true;
		}
		
		@Override
		public boolean shouldRequestMoreApps(String location) {
			return true;
		}
		
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}
		
		@Override
		public void didDisplayRewardedVideo(String location) {}
		
		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			// Returning false keeps rewarded videos from being shown.
			return false;
		}
		
		@Override
		public void didClickRewardedVideo(String location) {}
		
		@Override
		public void didDismissMoreApps(String location) {}
		
		
		@Override
		public void didDisplayMoreApps(String location) {}
		
		@Override
		public void didClickMoreApps(String location) {}
	};
	
	
	public ChartBoostHandler(Activity activity, String id, String signature)
	{
		mActivity = activity;
		mId = id;
		mSignature = signature;
		
		// The delegate is set before onCreate so startup callbacks reach it.
		Chartboost.startWithAppId(activity, id, signature);
		Chartboost.setDelegate(delegate);
		Chartboost.onCreate(activity);
	}
	
	protected void onStart() { 

		Chartboost.onStart(mActivity); 
		// A new interstitial is cached on every onStart.
		Chartboost.cacheInterstitial("Default"); 
	}

	protected void onStop() {
		Chartboost.onStop(mActivity); 
	}

	public void onResume() { 
		Chartboost.onResume(mActivity); 
	}

	public void onPause() {
		Chartboost.onPause(mActivity); 
	}

	protected void onDestroy() { Chartboost.onDestroy(mActivity); }

	/**
	 * When this returns true, Chartboost consumed the back press, and the caller should skip its
	 * own handling.
	 */
	public boolean onBackPressed() {
		return Chartboost.onBackPressed(); 
	}
	
	public void showInterstitial() {
		Chartboost.showInterstitial("Default");
	}

	public void cacheInterstitial() {
		Chartboost.cacheInterstitial("Default");
	}
	
	public static native void AdFinished();
}
