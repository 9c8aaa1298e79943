/*
 * Keeps every leaderboard, achievement and cloud slot in static maps that last as long as the
 * class, with calls that take effect at once. Scores are stored per player, and only a higher
 * score replaces a stored one.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for Google Play Games: an in-memory game server with one current player, best scores per
 * leaderboard (friends' too), achievements and cloud slots. Its screens are plain Intents. */
public class Games
{
	static final String TAG = "Games", PLAYER_ID = "player0", PLAYER_NAME = "Player";
	static final Map<String, Map<String, Score>> scores = new HashMap<String, Map<String, Score>>();
	static final Set<String> unlocked = new HashSet<String>();
	static final Map<String, Integer> steps = new HashMap<String, Integer>();
	static final Map<Integer, byte[]> slots = new HashMap<Integer, byte[]>();

	static void putScore(String leaderboardId, String playerId, String name, long score)
	{
		Map<String, Score> board = scores.computeIfAbsent(leaderboardId, k -> new HashMap<String, Score>());
		Score old = board.get(playerId);
		if (old == null || old.rawScore < score)
			board.put(playerId, new Score(playerId, name, score));
		Log.i(TAG, "score " + leaderboardId + " " + playerId + " " + score);
	}

	public static class Score
	{
		public final String playerId, displayName;
		public final long rawScore;

		Score(String playerId, String displayName, long rawScore)
		{
			this.playerId = playerId;
			this.displayName = displayName;
			this.rawScore = rawScore;
		}
	}

	public static class Players
	{
		/**
		 * Always player0 whatever the client, whereas the service gives the id of the signed-in
		 * player.
		 */
		public static String getCurrentPlayerId(GoogleApiClient client) { return PLAYER_ID; }
	}

	public static class Leaderboards
	{
		/**
		 * Recorded at once and synchronously; the service submits over the network.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			putScore(leaderboardId, PLAYER_ID, PLAYER_NAME, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_LEADERBOARDS");
		}

		/** The board's scores (the current player's and friends'), best first. */
		public static List<Score> loadSocialScores(GoogleApiClient client, String leaderboardId)
		{
			List<Score> list = new ArrayList<Score>(scores.getOrDefault(leaderboardId, Collections.<String, Score>emptyMap()).values());
			list.sort((a, b) -> Long.compare(b.rawScore, a.rawScore));
			return list;
		}
	}

	public static class Achievements
	{
		public static void unlock(GoogleApiClient client, String id)
		{
			unlocked.add(id);
			Log.i(TAG, "unlock " + id);
		}

		public static void setSteps(GoogleApiClient client, String id, int numSteps)
		{
			steps.merge(id, numSteps, Math::max);
			Log.i(TAG, "steps " + id + " " + numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}
	}

	public static class AppState
	{
		public static byte[] load(GoogleApiClient client, int key) { return slots.get(key); }

		public static void update(GoogleApiClient client, int key, byte[] data)
		{
			slots.put(key, data);
			Log.i(TAG, "cloud slot " + key + " updated");
		}
	}
}
