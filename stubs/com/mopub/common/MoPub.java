/** Stand-in for the MoPub SDK entry point: initialization finishes at once. */
package com.mopub.common;

import android.content.Context;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
	private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

	/**
	 * Calls the listener at once, unlike MoPub's asynchronous initialization.
	 */
	public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
		Log.i("MoPub", "initializeSdk " + config.adUnitId);
		listener.onInitializationFinished();
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return personalInfoManager;
	}
}
