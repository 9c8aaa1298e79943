/*
 * Abstract base for a game service: subclasses implement login, overlays, score and achievement
 * reporting, cloud key-value storage and friend-score downloads. The base holds the context, the
 * loggedIn flag behind IsLoggedIn and a per-leaderboard cache of friend scores, while lifecycle
 * and activity-result hooks default to no-ops.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Vector;

public abstract class GameCenterHandler
{
	/**
	 * Never set in this class, so IsLoggedIn stays false unless a subclass assigns it.
	 */
	protected boolean loggedIn = false;
	protected Context mContext = null;
	
	public GameCenterHandler(Context context)
	{
		mContext = context;
	}
	
	public abstract void login();
	public void onStart(Activity act) {};
	public void onStop() {};
	
	public abstract void showOverlay();
	public abstract void showLeaderboard(String leaderboardId);
	public abstract void showAchievements();

	public void onResume() {};
	public void onPause() {};
	public void onExit() {};
	
	public abstract void reportScore(long score, String leaderBoardId);	
	public abstract void reportAchievement(String achievementID, double percent);
	
	public abstract void cloudSetValue(String key, String value);
	public abstract String cloudGetValue(String key);
	public abstract void cloudSync();
	
	public boolean IsLoggedIn() {
		return loggedIn;
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing handler.
	 */
	protected class FriendScore
	{
		public String id = "";
		public String name = "";
		public int score = 0;
		public boolean isMe = false;

		public FriendScore() {}
		
		public FriendScore(String id, String name, int score, boolean isMe)
		{
			this.id = id;
			this.name = name;
			this.score = score;
			this.isMe = isMe;
		}
	}
	
	protected class LeaderBoardScores
	{
		public String name = "";
		/**
		 * Null until filled, so getFriendScores can return null even for a known leaderboard.
		 */
		public Vector<FriendScore> scores = null;
	}
	
	protected Vector<LeaderBoardScores> mFriendScores = new Vector<LeaderBoardScores>();
	/**
	 * Linear search by exact, case-sensitive name; the first match wins and an unknown name
	 * returns null.
	 */
	public Vector<FriendScore> getFriendScores(String leaderBoard)
	{
		for (LeaderBoardScores scores : mFriendScores)
		{
			if (scores.name.equals(leaderBoard))
				return scores.scores;
		}
		
		return null;
	}
	
	public abstract void startDownloadBuddyScores(String leaderBoard);
	
	public void onActivtityResult(int requestCode, int resultCode, Intent data) {};
}
