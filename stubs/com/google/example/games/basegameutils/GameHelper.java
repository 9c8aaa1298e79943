package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for BaseGameUtils' GameHelper: signs in to the Play Games stand-in only when the user starts it. */
public class GameHelper
{
	public interface GameHelperListener
	{
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient mClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private boolean mSignedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {}

	public void setup(GameHelperListener listener) { mListener = listener; }
	public void setConnectOnStart(boolean connectOnStart) {}
	public void enableDebugLog(boolean enabled) {}
	public void setShowErrorDialogs(boolean show) {}
	public void onStart(Activity act) {}
	public void onStop() {}
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {}
	public void reconnectClient() { Log.i("Games", "reconnect"); }
	public boolean isSignedIn() { return mSignedIn; }
	public GoogleApiClient getApiClient() { return mClient; }

	/**
	 * Sets the signed-in flag and reports success synchronously, unlike BaseGameUtils, which
	 * connects the client and may show sign-in screens first.
	 */
	public void beginUserInitiatedSignIn()
	{
		mSignedIn = true;
		Log.i("Games", "signed in");
		mListener.onSignInSucceeded();
	}

	public void signOut()
	{
		mSignedIn = false;
		Log.i("Games", "signed out");
	}
}
