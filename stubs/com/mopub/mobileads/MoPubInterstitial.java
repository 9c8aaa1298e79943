/** Stand-in for MoPub's interstitial: fills at once on load, shows (shown, dismissed) at once when ready. */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener l) {
		listener = l;
	}

	/**
	 * Always fills and calls back synchronously, unlike MoPub, which loads over the network and
	 * may report onInterstitialFailed.
	 */
	public void load() {
		ready = true;
		Log.i("MoPub", "interstitial loaded " + adUnitId);
		listener.onInterstitialLoaded(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		Log.i("MoPub", "interstitial shown, dismissed " + adUnitId);
		listener.onInterstitialShown(this);
		listener.onInterstitialDismissed(this);
	}
}
