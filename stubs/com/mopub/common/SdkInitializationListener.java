/** Stand-in for MoPub's SDK initialization listener. */
package com.mopub.common;

public interface SdkInitializationListener {
	void onInitializationFinished();
}
