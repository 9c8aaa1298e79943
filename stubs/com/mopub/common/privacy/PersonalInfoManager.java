/** Stand-in for MoPub's consent manager: keeps and logs the consent given. */
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {
	boolean consentGranted;

	public void grantConsent() {
		consentGranted = true;
		Log.i("MoPub", "grantConsent");
	}

	public void revokeConsent() {
		consentGranted = false;
		Log.i("MoPub", "revokeConsent");
	}
}
