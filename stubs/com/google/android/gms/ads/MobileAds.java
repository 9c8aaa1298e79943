/** Stand-in for AdMob's MobileAds: the rewarded video ad fills at once and plays to the reward when shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
	public static void initialize(Context context) {
		Log.i("AdMob", "initialize");
	}

	/**
	 * Each call returns a new ad here, while AdMob gives back one shared instance.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new Rewarded();
	}

	private static class Rewarded implements RewardedVideoAd {
		private RewardedVideoAdListener listener;
		private boolean loaded;
		private String userId;

		public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }
		public RewardedVideoAdListener getRewardedVideoAdListener() { return listener; }
		public void resume() {}
		public void resume(Context context) { Log.i("AdMob", "rewarded resume"); }
		public void pause() {}
		public void pause(Context context) { Log.i("AdMob", "rewarded pause"); }
		public void destroy() {}
		public void destroy(Context context) { Log.i("AdMob", "rewarded destroy"); }
		public String getMediationAdapterClassName() { return null; }
		public boolean isLoaded() { return loaded; }
		public void setImmersiveMode(boolean enabled) {}
		public String getUserId() { return userId; }
		public void setUserId(String id) { userId = id; }
		public void loadAd(String adUnitId, PublisherAdRequest request) {}

		/**
		 * Reports loaded synchronously, while AdMob loads over the network and calls the listener
		 * later.
		 */
		public void loadAd(String adUnitId, AdRequest request) {
			Log.i("AdMob", "rewarded loadAd " + adUnitId + " extras " + request.extras);
			loaded = true;
			listener.onRewardedVideoAdLoaded();
		}

		public void show() {
			if (!loaded) return;
			loaded = false;
			Log.i("AdMob", "rewarded opened, started, completed, rewarded, closed");
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewardedVideoCompleted();
			listener.onRewarded(new RewardItem());
			listener.onRewardedVideoAdClosed();
		}
	}
}
