/*
 * Wraps a rewarded video object behind playAd and isCachedAvailable. The object is an anonymous
 * RewardedVideoAd whose every method is empty or returns null or false, so no SDK work happens
 * through it.
 */
package com.ralsaro.engine;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardedHandler
{
	private RewardedVideoAd mAdmobRewardedVideo = null;

	public AdmobRewardedHandler(String id)
	{
		// Every override below does nothing: isLoaded returns false and the getters return null.
		mAdmobRewardedVideo = new RewardedVideoAd()
		{
			@Override
			public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			}

			@Override
			public RewardedVideoAdListener getRewardedVideoAdListener() {
				return null;
			}

			@Override
			public void resume() {
			}

			@Override
			public void resume(Context context) {
			}

			@Override
			public void pause() {
			}

			@Override
			public void pause(Context context) {
			}

			@Override
			public void destroy() {
			}

			@Override
			public void destroy(Context context) {
			}

			@Override
			public String getMediationAdapterClassName() {
				return null;
			}

			@Override
			public boolean isLoaded() {
				return false;
			}

			@Override
			public void show() {
			}

			@Override
			public void loadAd(String adUnitId, AdRequest request) {
			}

			@Override
			public void loadAd(String adUnitId, PublisherAdRequest request) {
			}

			@Override
			public void setImmersiveMode(boolean enabled) {
			}

			@Override
			public String getUserId() {
				return null;
			}

			@Override
			public void setUserId(String userId) {
			}
		};
		// The request is built without extras and handed to the empty loadAd, so it has no effect
		// and id is not kept.
		mAdmobRewardedVideo.loadAd(id, new AdRequest.Builder().build());
	}

	public void playAd()
	{
		mAdmobRewardedVideo.show();
	}

	public boolean isCachedAvailable()
	{
		// Always false with the object above, so callers never see a cached ad.
		return mAdmobRewardedVideo.isLoaded();
	}
}
