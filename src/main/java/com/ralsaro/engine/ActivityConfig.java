/*
 * Plain settings holder whose public, mutable fields carry an app's store and in-app purchase
 * keys, ad network ids and switches, leaderboard and achievement id pairs, notification resources
 * and analytics options; other code sets and reads them directly, with no validation.
 */
package com.ralsaro.engine;

public class ActivityConfig {
	public int GoogleAnalyticsTrackerID = 0;
	
	// -- Google Play params ------------------------------------------------------------
	public String Base64PublicKey = null;
	public boolean DebugVersion = false;
	public boolean EnableGooglePlay = true;
	public boolean EnableIAPHandler = true;
	/**
	 * Product id arrays default to null rather than empty, so a reader sees null when none are
	 * set.
	 */
	public String[] sIAPFeatures = null;
	public String[] sIAPConsumables = null;
	public String PackageName = null;
	
	// ---General parameters ---------------------------------------------------------------
	public String NotificationTitle = null;
	public boolean AllowInterstitialAd = true;
	public boolean mLandscapeOriented = false;
	
	// ---ChartBoost Params----------------------------------------------------------------
	public String ChartboostId = null;
	public String ChartboostSignature = null;

	// ---Vungle Params ------------------------------------------------------
	public String VungleAppId = null;
	public String VunglePlacementId = null;
	public boolean mAllowVideoAd = true;
	public boolean mAllowBannerAd = true;
	
	//	---General Ad Publisher id's --------------------------------------------------------
	public String MoPubID = null; 
	
	// ----------Tapjoy Params --------------------------------------------
	public String TapjoyAppId = null;
	/**
	 * Id lists use EngineActivity.IdPair and also default to null.
	 */
	public EngineActivity.IdPair[] TapjoyIds = null;
	
	public String AdmobId = null;
	public String AdmobRewardedId = null;

	// -- Google Leaderboard params ----------------------------------------------------------
	public String[] TimeLeaderBoards = null;
	public EngineActivity.IdPair[] GoogleLeaderboardIds = null;
	public EngineActivity.IdPair[] GoogleAchievementIds = null;
	
	/**
	 * Resource ids default to 0, which Android never assigns to a real resource.
	 */
	public int NotificationSoundResource = 0;
	public int NotificationIconResource = 0;

	public boolean EnableGoogleAnalytics = false;
}
