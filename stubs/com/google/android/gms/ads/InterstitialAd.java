/** Stand-in for AdMob's interstitial: fills at once on loadAd, shows (opened, closed) at once when loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdMob", "interstitial loadAd " + adUnitId + " extras " + request.extras);
		loaded = true;
		listener.onAdLoaded();
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("AdMob", "interstitial opened " + adUnitId);
		listener.onAdOpened();
		Log.i("AdMob", "interstitial closed " + adUnitId);
		listener.onAdClosed();
	}
}
