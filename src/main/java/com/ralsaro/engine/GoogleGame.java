/*
 * Adapts Play Games services to the engine's GameCenterHandler interface through a GameHelper that
 * connects on start. Lifecycle calls and activity results are forwarded to the helper, which is
 * null-checked where it is used. Engine names for leaderboards and achievements are turned into
 * service ids through the IdPair arrays. Scores, achievements and screens only go out when signed
 * in; otherwise the screen calls post a sign-in on the activity's job handler. Cloud values live
 * in a map mirrored to SharedPreferences. On sign-in they are merged with state slot 0: remote
 * entries overwrite local ones, then the whole map is uploaded. A successful sign-in also sets
 * GameRenderer.authorizePlayer, so native code is told on the next frame.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class  GoogleGame extends GameCenterHandler implements GameHelper.GameHelperListener
{
	private final String TAG = "Google Games Services";

	GameHelper mGameHelper;
	Activity mActivity;
	EngineActivity.IdPair[] mLeaderboardIds, mAchievementIds;

	@Override
	public void onSignInFailed()
	{
		// Sets the inherited loggedIn flag; IsLoggedIn asks the helper instead of reading it.
		loggedIn = false;
	}

	@Override
	public void onSignInSucceeded()
	{
		loggedIn = true;
		GameRenderer.authorizePlayer = true;
		// The cloud merge runs directly in the sign-in callback.
		cloudSync();
	}
	
	public GoogleGame(Activity act, EngineActivity.IdPair [] leaderIds, EngineActivity.IdPair [] achieveIds)
	{
		super(act);
		try
		{
			mActivity = act;
			mLeaderboardIds = leaderIds;
			mAchievementIds = achieveIds;
			mGameHelper = new GameHelper(act, 3);
			// With connect-on-start, the helper connects when onStart forwards to it.
			mGameHelper.setConnectOnStart(true);
			mGameHelper.setup(this);
			if (EngineActivity.mConfig.DebugVersion)
			{
				mGameHelper.enableDebugLog(true);
				mGameHelper.setShowErrorDialogs(true);
			}
		}
		catch (Exception ex)
		{
			// On failure the exception is only logged; fields assigned after the failing step stay
			// null.
			Log.w(TAG, "error:"+ex);
		}
	}

	@Override
	public void login()
	{
		// Only an already signed-in helper is reconnected; otherwise this returns without starting
		// a sign-in.
		if (!mGameHelper.isSignedIn())
		{
			return;
		}
		try {
			mGameHelper.reconnectClient();
		}
		catch (Exception ex)
		{
			Log.w(TAG,"error:"+ex);
		}
	}

	public void onResume()
	{
		super.onResume();
	}
	
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStart(Activity act)
	{
		super.onStart(act);
		if (mGameHelper != null)
		{
			try
			{
				mGameHelper.onStart(act);
			} catch (Exception ex)
			{
				Log.w(TAG, "onstart exception:" + ex);
			}
		}
	}
	
	public void onStop()
	{
		super.onStop();
		if (mGameHelper != null)
		{
			try
			{
				mGameHelper.onStop();
			} catch (Exception ex)
			{
				Log.w(TAG,"onstart exception:"+ex);
			}
		}
	}

	@Override
	public boolean IsLoggedIn()
	{
		// Uses the helper's live state, and is false while the helper is null.
		return mGameHelper != null && mGameHelper.isSignedIn();
	}

	public void onExit()
	{
		super.onExit();
		if (mGameHelper != null)
		{
			// Exiting signs the player out, so the next session has to connect again.
			mGameHelper.signOut();
		}
	}

	@Override
	public void onActivtityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivtityResult(requestCode, resultCode, data);
		try
		{
			if (mGameHelper != null)
			{
				mGameHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
		catch (Exception ex)
		{
			Log.w(TAG, "error:" + ex);
		}
	}

	/**
	 * Scans the pairs linearly and returns the first match. It returns "" when there is no array
	 * or no match, and callers treat "" as not configured.
	 */
	private String getLeaderboardId(String gameId)
	{
		if (mLeaderboardIds == null)
		{
			return "";
		}

		for (int i=0; i<mLeaderboardIds.length; ++i)
		{
			if (mLeaderboardIds[i].gameId.equals(gameId))
			{
				return mLeaderboardIds[i].apiId;
			}
		}
		return "";
	}

	private String getAchievementId(String gameId)
	{
		if (mAchievementIds == null)
		{
			return "";
		}

		for (int i=0; i<mAchievementIds.length; ++i)
		{
			if (mAchievementIds[i].gameId.equals(gameId))
			{
				return mAchievementIds[i].apiId;
			}
		}
		return "";
	}
	
	@Override
	public void reportScore(long value, String tableName)
	{
		// Scores reported while signed out are dropped, not queued.
		if(!mGameHelper.isSignedIn())
		{
			return;
		}
		String leaderboardId = getLeaderboardId(tableName);
		if (!leaderboardId.isEmpty())
		{
			Games.Leaderboards.submitScore(mGameHelper.getApiClient(), leaderboardId, value);
		}
		else
		{
			Log.w(TAG, " no leaderboard id in map named:"+tableName);
		}
	}

	@Override
	public void showLeaderboard(final String name)
	{
		if (!mGameHelper.isSignedIn())
		{
			// When signed out this only starts sign-in; the leaderboard does not open afterwards
			// unless it is requested again.
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					mGameHelper.beginUserInitiatedSignIn();
				}
			});
		}
		else
		{
			String leaderboardId = getLeaderboardId(name);
			if (!leaderboardId.isEmpty())
			{
				Intent intent = Games.Leaderboards.getLeaderboardIntent(mGameHelper.getApiClient(), leaderboardId);
				// Request code 0; the result returns through onActivtityResult to the helper.
				EngineActivity.getInstance().startActivityForResult(intent, 0);
			}
			else
			{
				Log.w(TAG, " no leaderboard id in map named:"+name);
			}
		}
	}
	
	@Override
	public void reportAchievement(String achievementId, double percentComplited)
	{
		Log.d(TAG, "report achievement:"+achievementId+" percent:"+percentComplited);
		try
		{
			if(!mGameHelper.isSignedIn())
			{
				return;
			}
			// The engine's name is replaced by the service id from the map.
			achievementId = getAchievementId(achievementId);
			if (!achievementId.isEmpty())
			{
				// At 100 or more the achievement is unlocked. Below that the percent is truncated
				// to steps: 42.7 sets 42 steps, and 0.9 gives 0 and sends nothing.
				if (percentComplited >= 100)
				{
					if (!achievementId.isEmpty())
					{
						Games.Achievements.unlock(mGameHelper.getApiClient(), achievementId);
					}
				}
				else
				{
					int steps = (int) percentComplited;
					if (steps > 0)
					{
						Games.Achievements.setSteps(mGameHelper.getApiClient(), achievementId, steps);
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.w(TAG, ex.toString());
		}
	}
	
	@Override
	public void showAchievements()
	{
		if (!mGameHelper.isSignedIn())
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					mGameHelper.beginUserInitiatedSignIn();
				}
			});
		}
		else
		{
			Intent intent = Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient());
			EngineActivity.getInstance().startActivityForResult(intent, 0);
		}
	}

	@Override
	public void startDownloadBuddyScores(final String scoreTableName)
	{
		if (!IsLoggedIn())
		{
			return;
		}
		String leaderboardId = getLeaderboardId(scoreTableName);
		if (leaderboardId.isEmpty())
		{
			Log.w(TAG, " no leaderboard id in map named:"+scoreTableName);
			return;
		}
		// The current player's id marks which loaded entry belongs to this player.
		String me = Games.Players.getCurrentPlayerId(mGameHelper.getApiClient());
		LeaderBoardScores board = new LeaderBoardScores();
		board.name = scoreTableName;
		board.scores = new Vector<FriendScore>();
		for (Games.Score s : Games.Leaderboards.loadSocialScores(mGameHelper.getApiClient(), leaderboardId))
		{
			// The long raw score is cast to int, so only its low 32 bits are kept.
			board.scores.add(new FriendScore(s.playerId, s.displayName, (int) s.rawScore, s.playerId.equals(me)));
		}
		// A board with the same table name is replaced in place; otherwise it is appended, so this
		// keeps one board per name.
		for (int i=0; i<mFriendScores.size(); ++i)
		{
			if (mFriendScores.get(i).name.equals(scoreTableName))
			{
				mFriendScores.set(i, board);
				return;
			}
		}
		mFriendScores.add(board);
	}

	@Override
	public void showOverlay()
	{
		if (!mGameHelper.isSignedIn())
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					mGameHelper.beginUserInitiatedSignIn();
				}
			});
		}
		else
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> aOptions = new ArrayList<String>();
					aOptions.add("Leaderboards");
					aOptions.add("Achievements");
					aOptions.add("Back");

					AlertDialog.Builder builder = new AlertDialog.Builder(EngineActivity.getInstance());
					builder.setTitle("Google Play Game")
							.setItems(aOptions.toArray(new CharSequence[aOptions.size()]), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//The 'which' argument contains the index position
									//of the selected item
									switch (which) {
										// Index 0 opens all leaderboards and 1 the achievements; 2
										// and any other index just dismiss.
										case 0:
											Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper.getApiClient());
											EngineActivity.getInstance().startActivityForResult(intent, 0);
											break;
										case 1:
											Intent intent1 = Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient());
											EngineActivity.getInstance().startActivityForResult(intent1, 0);
											break;
										case 2:
											dialog.dismiss();
											break;
										default:
											dialog.dismiss();
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}
	}

	@Override
	public void cloudSync()
	{
		if (!IsLoggedIn())
		{
			return;
		}
		// Loads slot StateKey. A null result, or data that cannot be decoded, skips the merge, but
		// local values are still uploaded.
		byte[] data = Games.AppState.load(mGameHelper.getApiClient(), StateKey);
		Map<String, String> cloud = data != null ? byteArrayToMap(data) : null;
		if (cloud != null)
		{
			for (Map.Entry<String, String> entry : cloud.entrySet())
			{
				// cloudSetValue writes both memory and preferences, so remote values win for their
				// keys while local-only keys survive into the upload.
				cloudSetValue(entry.getKey(), entry.getValue());
			}
		}
		Games.AppState.update(mGameHelper.getApiClient(), StateKey, mapToByteArray(mCloudValues));
	}

	private static final String SHARED_GOOGLE_CLOUD = "cloud_data_google";
	private Map<String, String> mCloudValues = new HashMap<String, String>();
	private final int StateKey = 0;

	@Override
	public void cloudSetValue(final String name, final String val)
	{
		// apply writes the preferences asynchronously; the in-memory map is updated at once.
		mCloudValues.put(name, val);
		mContext.getSharedPreferences(SHARED_GOOGLE_CLOUD, Context.MODE_PRIVATE).edit().putString(name, val).apply();
	}

	@Override
	public String cloudGetValue(String name)
	{
		// Memory is checked first; preferences cover keys stored in earlier sessions. A stored ""
		// and a missing key both return "".
		if (mCloudValues.containsKey(name))
		{
			return mCloudValues.get(name);
		}
		else
		{
			SharedPreferences prefs = mContext.getSharedPreferences(SHARED_GOOGLE_CLOUD, Context.MODE_PRIVATE);
			String tmp = prefs.getString(name, "");
			if (!tmp.equals(""))
			{
				return tmp;
			}
		}
		return "";
	}

	/**
	 * Uses Java serialization of the whole map; returns null if serialization fails.
	 */
	private byte[] mapToByteArray(Map<String, String> map)
	{
		try
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ObjectOutputStream objStream = new ObjectOutputStream(output);
			objStream.writeObject(map);
			return output.toByteArray();
		}
		catch (Exception ex)
		{
			Log.w("Google Game Sync", "mapToByteArray error:"+ex);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> byteArrayToMap(byte[] data)
	{
		try
		{
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			ObjectInputStream objStream = new ObjectInputStream(input);
			// Data that is not a serialized Map raises an exception here, which is logged, and the
			// method returns null.
			return (Map<String, String>) objStream.readObject();
		}
		catch (Exception ex)
		{
			Log.w("Google Game Sync", "byteArrayToMap error:"+ex);
		}
		return null;
	}
}
