/**
 * Stand-in for Unity Ads: initialize fills the game's default placements ("video", "rewardedVideo")
 * at once, and show plays the ad to completion at once.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class UnityAds {
	public enum FinishState { COMPLETED }

	public enum UnityAdsError {}

	private static final List<String> PLACEMENTS = Arrays.asList("video", "rewardedVideo");
	private static IUnityAdsListener listener;
	/** Tests only: when set, no placement is ready. */
	static boolean noFill;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		Log.i("UnityAds", "initialize " + gameId);
		if (!noFill)
			for (String placement : PLACEMENTS) listener.onUnityAdsReady(placement);
	}

	public static boolean isReady(String placementId) {
		return listener != null && !noFill && PLACEMENTS.contains(placementId);
	}

	public static void show(Activity activity, String placementId) {
		Log.i("UnityAds", "show " + placementId + ": started, completed");
		listener.onUnityAdsStart(placementId);
		listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
	}
}
