/**
 * Stand-in for the Chartboost SDK: caches interstitials at once, shows a cached one at once (it stays
 * on screen until the back key closes it) and reports through the delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static ChartboostDelegate delegate;
	private static final Set<String> cached = new HashSet<>();
	private static String showing;

	public static void startWithAppId(Activity activity, String appId, String signature) {
		Log.i(TAG, "startWithAppId " + appId);
		cached.clear();
		showing = null;
	}

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	/**
	 * Caches and calls the delegate at once; the SDK fetches over the network and reports later.
	 */
	public static void cacheInterstitial(String location) {
		if (!delegate.shouldRequestInterstitial(location)) return;
		cached.add(location);
		Log.i(TAG, "cached " + location);
		delegate.didCacheInterstitial(location);
	}

	public static void showInterstitial(String location) {
		if (!cached.contains(location)) {
			Log.i(TAG, "none cached " + location);
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		} else if (delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			showing = location;
			Log.i(TAG, "displayed " + location);
			delegate.didDisplayInterstitial(location);
		}
	}

	public static boolean onBackPressed() {
		if (showing == null) return false;
		String location = showing;
		showing = null;
		Log.i(TAG, "closed " + location);
		delegate.didDismissInterstitial(location);
		delegate.didCloseInterstitial(location);
		return true;
	}
}
