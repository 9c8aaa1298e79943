/*
 * Starts EngineActivity through its first frame so that initServices builds GoogleGame, then
 * checks sign-in, leaderboards, achievements and cloud values against the static state of Games.
 * Game-side names such as HS are mapped to service ids such as HS_ID, and unmapped names must
 * reach nothing. started() reads Robolectric's record of activities started for result, and each
 * call consumes one entry.
 */
package com.ralsaro.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest
{
	static final String HS = "reliclooter_highscores", HS_ID = "YOUR_LEADERBOARD_ID_HIGHSCORES";
	EngineActivity activity;
	GoogleGame game;

	void start()
	{
		// Cleared first because the Games state is static and is shared across tests.
		Server.reset();
		activity = Device.launch();
		Device.firstFrame(activity, 1280, 720);
		game = (GoogleGame) activity.mGameCenter;
	}

	/** The action of the screen started since the last call, or null. */
	String started()
	{
		var next = shadowOf(activity).getNextStartedActivityForResult();
		return next == null ? null : next.intent.getAction();
	}

	@Test
	public void signInFromTheLeaderboardTellsTheEngineThenScoresGoToTheMappedBoard()
	{
		start();
		// Before sign-in, the score is not sent, no screen opens and no friend scores exist;
		// showLeaderboard posts a sign-in instead.
		game.reportScore(5, HS);
		game.startDownloadBuddyScores(HS);
		game.showLeaderboard(HS);
		assertFalse(game.IsLoggedIn());
		Device.frame(activity); // the posted sign-in runs after this frame
		assertTrue(game.IsLoggedIn());
		assertNull(started());
		assertFalse(Device.engineCalls().contains("nativePlayerAuthorized()"));
		Device.frame(activity);
		// nativePlayerAuthorized arrives one frame after sign-in, not with it.
		assertTrue(Device.engineCalls().contains("nativePlayerAuthorized()"));
		assertTrue(Server.boards().isEmpty());
		assertNull(game.getFriendScores(HS));

		game.reportScore(200, HS);
		game.reportScore(999, "unmapped");
		// Only the mapped name reaches the server; 999 under "unmapped" adds no board.
		assertEquals(Set.of(HS_ID), Server.boards());
		game.showLeaderboard(HS);
		Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("games.SHOW_LEADERBOARD", shown.getAction());
		assertEquals(HS_ID, shown.getStringExtra("leaderboardId"));

		Server.putScore(HS_ID, "friend1", "Ann", 300);
		game.startDownloadBuddyScores(HS);
		// Highest score first: Ann's 300 ranks above the player's 200, and after 400 is reported
		// the player leads.
		assertEquals("[friend1 Ann 300 false, player0 Player 200 true]", scores());
		game.reportScore(400, HS);
		game.startDownloadBuddyScores(HS);
		assertEquals("[player0 Player 400 true, friend1 Ann 300 false]", scores());
	}

	String scores()
	{
		List<String> list = new ArrayList<String>();
		for (var s : game.getFriendScores(HS))
			list.add(s.id + " " + s.name + " " + s.score + " " + s.isMe);
		return list.toString();
	}

	@Test
	public void achievementsUnlockOrStepAndTheOverlayOffersBothScreens()
	{
		start();
		game.reportAchievement("reliclooter_achievement_firstlevel", 100);
		game.showOverlay();
		Device.frame(activity);
		Device.frame(activity);
		assertTrue(game.IsLoggedIn());
		// Signing in through showOverlay opens no dialog, and the achievement reported before
		// sign-in stays locked.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Server.unlocked().isEmpty());

		game.reportAchievement("reliclooter_achievement_firstlevel", 100);
		// A value of 100 unlocks; 99.9 becomes 99 steps, so the fraction is dropped; 0.9 gives 0
		// steps and leaves no entry.
		game.reportAchievement("reliclooter_achievement_tenthlevel", 99.9);
		game.reportAchievement("reliclooter_achievement_lastlevel", 0.9);
		game.reportAchievement("unmapped", 100);
		assertEquals(Set.of("YOUR_ACHIEVEMENT_ID_FIRSTLEVEL"), Server.unlocked());
		assertEquals(Map.of("YOUR_ACHIEVEMENT_ID_TENTHLEVEL", 99), Server.steps());
		game.showAchievements();
		assertEquals("games.SHOW_ACHIEVEMENTS", started());

		game.showOverlay();
		Device.frame(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog overlay = shadowOf(dialog);
		assertEquals("[Leaderboards, Achievements, Back]", Arrays.toString(overlay.getItems()));
		overlay.clickOnItem(0);
		assertEquals("games.SHOW_LEADERBOARDS", started());
		overlay.clickOnItem(1);
		assertEquals("games.SHOW_ACHIEVEMENTS", started());
		// Back opens nothing and dismisses the dialog.
		overlay.clickOnItem(2);
		assertNull(started());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cloudValuesAreExchangedWithTheCloudSlotOnSignIn() throws Exception
	{
		start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(new HashMap<String, String>(Map.of("coins", "7")));
		byte[] cloud = out.toByteArray();
		// The cloud slot holds a serialized HashMap; cloudSync before sign-in must leave the very
		// same array in the slot.
		Games.AppState.update(null, 0, cloud);
		game.cloudSetValue("level", "3");
		assertEquals("3", game.cloudGetValue("level"));
		assertEquals("3", activity.getSharedPreferences("cloud_data_google", 0).getString("level", null));
		game.cloudSync();
		assertSame(cloud, Games.AppState.load(null, 0));

		game.showAchievements();
		Device.frame(activity);
		Device.frame(activity);
		// Sign-in merges both ways: coins comes down from the slot, and level goes up into it.
		assertEquals("7", game.cloudGetValue("coins"));
		Object slot = new ObjectInputStream(new ByteArrayInputStream(Games.AppState.load(null, 0))).readObject();
		assertEquals(Map.of("coins", "7", "level", "3"), slot);
	}
}
