/** Stand-in for the InMobi mediation adapter's consent: logs the consent JSON it gets. */
package com.google.ads.mediation.inmobi;

import android.util.Log;

import org.json.JSONObject;

public class InMobiConsent {
	public static void updateGDPRConsent(JSONObject consent) {
		Log.i("InMobi", "updateGDPRConsent " + consent);
	}
}
