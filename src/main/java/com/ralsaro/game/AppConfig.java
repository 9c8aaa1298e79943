/*
 * Builds the ActivityConfig the engine reads for this game: in-app product ids, billing key,
 * package name, notification title and icon, ad switches and ids, and leaderboard and achievement
 * id pairs. Only the notification icon depends on the device, chosen by API level, and each call
 * returns a new config object.
 */
package com.ralsaro.game;

import android.os.Build;

import com.ralsaro.engine.ActivityConfig;
import com.ralsaro.engine.EngineActivity.IdPair;
import com.ralsaro.meteor_prem.R;

public class AppConfig {
	
	// Create instance for own project
	public static ActivityConfig CreateConfig() {
		ActivityConfig cfg = new ActivityConfig();
		cfg.sIAPFeatures = new String[]{"reliclooter_shop_spack", "reliclooter_shop_mpack", "reliclooter_shop_lpack", "reliclooter_shop_xlpack", "reliclooter_shop_xxlpack", "reliclooter_shop_noads", "reliclooter_shop_coindouble", "reliclooter_boost_godmode", "reliclooter_offer_01", "reliclooter_offer_02", "reliclooter_offer_03", "reliclooter_offer_04", "reliclooter_offer_05", "reliclooter_offer_06"};
		// The consumables are the feature list minus shop_noads and shop_coindouble, which stay
		// non-consumable purchases.
		cfg.sIAPConsumables = new String[]{"reliclooter_shop_spack", "reliclooter_shop_mpack", "reliclooter_shop_lpack", "reliclooter_shop_xlpack", "reliclooter_shop_xxlpack", "reliclooter_boost_godmode", "reliclooter_offer_01", "reliclooter_offer_02", "reliclooter_offer_03", "reliclooter_offer_04", "reliclooter_offer_05", "reliclooter_offer_06"};
		final String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY"	;
					
		cfg.Base64PublicKey = base64EncodedPublicKey;
		cfg.DebugVersion = false;
		// NotificationReceiver builds its custom sound URI from this name, so it must match the
		// app's package.
		cfg.PackageName  = "com.ralsaro.meteor_prem";
		
		cfg.NotificationTitle = "Relic Looter";

		
		cfg.AllowInterstitialAd = true;
		cfg.mLandscapeOriented = false;
		
		// banners and video ad. I pick up only one.
		cfg.mAllowVideoAd = true;
		cfg.mAllowBannerAd = false;
		
		// mopub
		cfg.MoPubID = "";
		
		//admob
		cfg.TapjoyIds = new IdPair[0];
		
		cfg.AdmobId = "YOUR_ADMOB_AD_UNIT_ID";

		// An empty array means no time-based leaderboards.
		cfg.TimeLeaderBoards = new String[0];
		
		// Each IdPair joins an in-game key with its Google Play Games id.
		cfg.GoogleLeaderboardIds = new IdPair[] {
				new IdPair("reliclooter_highscores", "YOUR_LEADERBOARD_ID_HIGHSCORES"),
		};
		
		cfg.GoogleAchievementIds = new IdPair[] {
	        new IdPair("reliclooter_achievement_firstlevel", "YOUR_ACHIEVEMENT_ID_FIRSTLEVEL"),
	        new IdPair("reliclooter_achievement_tenthlevel", "YOUR_ACHIEVEMENT_ID_TENTHLEVEL"),
	        new IdPair("reliclooter_achievement_lastlevel", "YOUR_ACHIEVEMENT_ID_LASTLEVEL"),
	        new IdPair("reliclooter_achievement_veteran", "YOUR_ACHIEVEMENT_ID_VETERAN"),
	        new IdPair("reliclooter_achievement_caps", "YOUR_ACHIEVEMENT_ID_CAPS"),	
	    };
		
		
		// From API 21 the grey notification drawable is used, and older versions fall back to the
		// launcher icon; NotificationReceiver reads this field as the small icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        {
			cfg.NotificationIconResource = R.drawable.ic_notification_grey;
        }
		else 
		{
			cfg.NotificationIconResource = R.drawable.ic_launcher;
		}

		cfg.EnableGoogleAnalytics = false;
		return cfg;
	}
}
