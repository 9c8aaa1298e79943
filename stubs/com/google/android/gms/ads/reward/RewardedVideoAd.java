/** Stand-in for AdMob's rewarded video ad interface. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public interface RewardedVideoAd {
	void setRewardedVideoAdListener(RewardedVideoAdListener listener);
	RewardedVideoAdListener getRewardedVideoAdListener();
	void resume();
	void resume(Context context);
	void pause();
	void pause(Context context);
	void destroy();
	void destroy(Context context);
	String getMediationAdapterClassName();
	boolean isLoaded();
	void show();
	void loadAd(String adUnitId, AdRequest request);
	void loadAd(String adUnitId, PublisherAdRequest request);
	void setImmersiveMode(boolean enabled);
	String getUserId();
	void setUserId(String userId);
}
