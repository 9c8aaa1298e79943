/** Stand-in for MoPub's banner view: an empty view that fills at once. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd() {
		Log.i("MoPub", "banner loaded " + adUnitId);
	}

	public void destroy() {
		Log.i("MoPub", "banner destroyed " + adUnitId);
	}
}
