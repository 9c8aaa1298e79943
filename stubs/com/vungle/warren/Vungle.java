/** Stand-in for the Vungle SDK: init caches every placement at once, and playAd plays it through at once. */
package com.vungle.warren;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Vungle {
	public enum Consent { OPTED_IN, OPTED_OUT }

	private static final List<String> placements = new ArrayList<>();
	/** Tests only: when set, the viewer skips the ad (onAdEnd reports completed = false). */
	static boolean skip;

	public static void init(Collection<String> placementIds, String appId, Context context, InitCallback callback) {
		placements.clear();
		placements.addAll(placementIds);
		Log.i("Vungle", "init " + appId + " " + placements);
		callback.onSuccess();
		for (String placement : placements)
			callback.onAutoCacheAdAvailable(placement);
	}

	public static boolean canPlayAd(String placementId) {
		return placements.contains(placementId);
	}

	public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
		Log.i("Vungle", "playAd " + placementId + (skip ? ": skipped" : ": completed"));
		callback.onAdStart(placementId);
		callback.onAdEnd(placementId, !skip, false);
	}

	public static void updateConsentStatus(Consent consent, String version) {
		Log.i("Vungle", "updateConsentStatus " + consent + " " + version);
	}
}
