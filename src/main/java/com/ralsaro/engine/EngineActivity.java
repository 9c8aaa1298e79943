/*
 * Loads the native library; onCreate then stores the activity in sInstance, reads the config,
 * locks the orientation and builds the GL view, sensor handler and music player. The static
 * helpers lower down all go through sInstance, so they need onCreate to have run. onCreate only
 * raises GameRenderer.callInitServices, so every service field stays null until initServices runs,
 * and that is why each lifecycle, result and key forward checks for null. The video-ad flags are
 * static and are written only by videoAdShown and resetVideoAdShown.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.ralsaro.game.AppConfig;

/**
 * Starts the game: takes its config from AppConfig, shows the GL view with its renderer, and once
 * the first frame is drawn creates the services that the config turns on. Lifecycle, keys and
 * activity results are forwarded to what exists.
 */
public class EngineActivity extends Activity
{
	static
	{
		// Runs when the class is initialised, so the native methods below are bound before any
		// instance exists; Android resolves the name to libgame.so.
		System.loadLibrary("game");
	}

	/**
	 * Pairs an id used by the game with the id passed to the service API; both fields are public
	 * and can still be changed after construction.
	 */
	public static class IdPair
	{
		public String gameId;
		public String apiId;

		public IdPair(String gameId, String apiId)
		{
			this.gameId = gameId;
			this.apiId = apiId;
		}
	}

	public enum AdPosition { Top, Bottom }

	/**
	 * Replaced from AppConfig on every onCreate and read by isLandscapeOriented and initServices.
	 * Because it is static, fields written between onCreate and initServices take effect, which
	 * the tests rely on.
	 */
	public static ActivityConfig mConfig = null;
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	/**
	 * InputTest expects touch positions to be multiplied by it: 100, 60 at a scale of 0.5 reaches
	 * the engine as 50, 30.
	 */
	public static float ViewScale = 1.0f;
	public static boolean CanPreserveContext = true;
	/**
	 * Read in initServices when the banner is created: Top maps to Gravity.TOP and anything else
	 * to Gravity.BOTTOM, each centred horizontally.
	 */
	public static AdPosition sAdPosition = AdPosition.Bottom;

	private static EngineActivity sInstance = null;
	/**
	 * sVideoAdShown stays true from videoAdShown until resetVideoAdShown; sVideoAdSuccessful keeps
	 * the last result and is never reset.
	 */
	private static boolean sVideoAdShown = false;
	private static boolean sVideoAdSuccessful = false;

	/**
	 * Bound to the main looper, so whatever is posted to it, such as the small-resolution alert,
	 * runs on the UI thread whichever thread posts it.
	 */
	private Handler mJobHandler;
	GameSurfaceView mGLView;
	GameRenderer mRenderer;
	SensorHandler mSensorHandler;
	MusicPlayer mMusicPlayer;
	/**
	 * Set in onPause before the player is paused, so onResume restarts music only if it was
	 * playing; it starts false, so the first resume never starts music.
	 */
	private boolean mMusicWasPlaying = false;
	private boolean mBackConsumed = false;

	IAPHandler mIAPHandler;
	GameCenterHandler mGameCenter;
	AdmobHandler mAdmob;
	ChartBoostHandler mChartboost;
	VideoAdHandler mVideoAds;
	MopubAds mMopub;

	public static native void nativePlayerAuthorized();
	public static native void nativeAdVideoShown();
	public static native void nativeAdVideoCanceled();
	public static native void nativeRestoreSucceeded(int code);
	public static native void nativeRestoreFailed(int code);
	public static native void nativePurchaseSucceeded(String id, int code);
	public static native void nativePurchaseFailed(String id, int code);
	public static native void nativeAdSucceeded();
	public static native void nativeAdFailed();
	public static native void nativeAdDismissed();

	public static EngineActivity getInstance()
	{
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sInstance = this;
		// Must come before isLandscapeOriented on the next line, which reads mConfig.
		mConfig = AppConfig.CreateConfig();
		mJobHandler = new Handler(Looper.getMainLooper());

		setRequestedOrientation(isLandscapeOriented() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;

		mGLView = new GameSurfaceView(this);
		mRenderer = new GameRenderer(this);
		mGLView.setRenderer(mRenderer);
		setContentView(mGLView);

		mSensorHandler = new SensorHandler((SensorManager) getSystemService(Context.SENSOR_SERVICE), isLandscapeOriented(), isLandscapeOriented());
		mMusicPlayer = new MusicPlayer(this);
		GameRenderer.callInitServices = true;
	}

	/**
	 * Creates the services that the config turns on. Runs on the UI thread after the first frame.
	 */
	public void initServices()
	{
		Log.i("JAVA", "initServices");
		// IAP and Play Games are turned on by boolean switches. Each ad network is turned on
		// instead by a non-null id, and video and banner ads also need their allow flag.
		if (mConfig.EnableIAPHandler)
		{
			mIAPHandler = new GoogleIAP(this, mConfig.sIAPConsumables, mConfig.Base64PublicKey);
			mIAPHandler.onCreate(this, mConfig.sIAPFeatures);
		}
		if (mConfig.EnableGooglePlay)
		{
			mGameCenter = new GoogleGame(this, mConfig.GoogleLeaderboardIds, mConfig.GoogleAchievementIds);
			// initServices runs after the first frame, by which time onStart has passed with these
			// fields still null, so mGameCenter here and mChartboost below are started explicitly.
			mGameCenter.onStart(this);
		}
		if (mConfig.AdmobId != null)
		{
			mAdmob = new AdmobHandler(this, mConfig.AdmobId, mConfig.AdmobRewardedId, false, false);
		}
		if (mConfig.ChartboostId != null)
		{
			mChartboost = new ChartBoostHandler(this, mConfig.ChartboostId, mConfig.ChartboostSignature);
			mChartboost.onStart();
		}
		if (mConfig.mAllowVideoAd && mConfig.VungleAppId != null && mConfig.VunglePlacementId != null)
		{
			mVideoAds = new VideoAdHandler(this, mConfig.VungleAppId, mConfig.VunglePlacementId);
		}
		// An empty MoPub id counts as none, so no banner is made.
		if (mConfig.mAllowBannerAd && mConfig.MoPubID != null && !mConfig.MoPubID.isEmpty())
		{
			mMopub = new MopubAds(mConfig.MoPubID);
			mMopub.onCreate(this, (sAdPosition == AdPosition.Top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (mGameCenter != null) mGameCenter.onStart(this);
		if (mChartboost != null) mChartboost.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
		mSensorHandler.resume();
		if (mMusicWasPlaying) mMusicPlayer.start();
		if (mIAPHandler != null) mIAPHandler.onResume();
		if (mGameCenter != null) mGameCenter.onResume();
		if (mAdmob != null) mAdmob.onResume(this);
		if (mChartboost != null) mChartboost.onResume();
		if (mVideoAds != null) mVideoAds.onResume();
	}

	/**
	 * Stops things in the exact reverse of onResume's order: services first, then music, sensors
	 * and the GL view, with super last.
	 */
	@Override
	protected void onPause()
	{
		if (mVideoAds != null) mVideoAds.onPause();
		if (mChartboost != null) mChartboost.onPause();
		if (mAdmob != null) mAdmob.onPause(this);
		if (mGameCenter != null) mGameCenter.onPause();
		if (mIAPHandler != null) mIAPHandler.onPause();
		mMusicWasPlaying = mMusicPlayer.isPlaying();
		mMusicPlayer.pause();
		mSensorHandler.pause();
		mGLView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if (mGameCenter != null) mGameCenter.onStop();
		if (mChartboost != null) mChartboost.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (mIAPHandler != null) mIAPHandler.onDestroy();
		if (mAdmob != null) mAdmob.onDestroy(this);
		if (mChartboost != null) mChartboost.onDestroy();
		if (mMopub != null) mMopub.onDestroy();
		mMusicPlayer.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (mIAPHandler != null) mIAPHandler.onActivityResult(requestCode, resultCode, data);
		if (mGameCenter != null) mGameCenter.onActivtityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Chartboost sees the back key first; what it consumes, release included, goes no further.
		mBackConsumed = keyCode == KeyEvent.KEYCODE_BACK && mChartboost != null && mChartboost.onBackPressed();
		if (mBackConsumed)
		{
			return true;
		}
		// Any key other than a consumed back press is queued as a press (false) and reported as
		// handled, so the activity's default handling never runs, back included.
		GameSurfaceView.addKeyEvent(keyCode, false);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// mBackConsumed keeps whatever the last key down set, so only the release of a consumed
		// back press is swallowed; the next back press is judged afresh.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackConsumed)
		{
			return true;
		}
		GameSurfaceView.addKeyEvent(keyCode, true);
		return true;
	}

	public Handler getJobHandler()
	{
		return mJobHandler;
	}

	public GLSurfaceView getGLView()
	{
		return mGLView;
	}

	public boolean isLandscapeOriented()
	{
		return mConfig.mLandscapeOriented;
	}

	public static int GetFullscreenFlags()
	{
		return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	/**
	 * The main expansion file: main.<versionCode>.<package>.obb in the app's OBB folder.
	 */
	public static String getMainExpansionAPKFileName()
	{
		// Stays 0 if the package lookup fails, which gives main.0.<package>.obb.
		int versionCode = 0;
		try
		{
			versionCode = sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.w("JAVA", "no package info: " + e);
		}
		String packageName = sInstance.getPackageName();
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName + "/main." + versionCode + "." + packageName + ".obb";
	}

	public static void exit()
	{
		sInstance.finish();
	}

	public static void alertSmallResolution()
	{
		// Posted because a dialog must be built on the UI thread, while this static method may be
		// called from any thread.
		sInstance.mJobHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(sInstance)
						.setMessage("The screen resolution is too small for this game.")
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	public static void videoAdShown(boolean successful)
	{
		// Overwrites any earlier result; WasAdShown stays true until resetVideoAdShown, however
		// many ads are shown in between.
		sVideoAdSuccessful = successful;
		sVideoAdShown = true;
	}

	public static boolean WasAdShown()
	{
		return sVideoAdShown;
	}

	public static boolean WasVideoAdSuccesfulView()
	{
		return sVideoAdSuccessful;
	}

	public static void resetVideoAdShown()
	{
		sVideoAdShown = false;
	}
}
