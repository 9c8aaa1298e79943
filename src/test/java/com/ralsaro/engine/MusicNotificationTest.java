package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralsaro.meteor_prem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicNotificationTest
{
	@Test
	public void musicLoopsAtItsVolumeAndFollowsTheActivity()
	{
		// The device: any asset plays (its fd differs on each open); a call in a wrong state fails as on a device.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		EngineActivity activity = Device.launch();
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		MusicPlayer music = activity.mMusicPlayer;
		music.setVolume(0.5f);
		music.load("music.ogg");
		// Paused before it is prepared: stopped once prepared, started anew on resume.
		device.callActivityOnPause(activity);
		shadowOf(Looper.getMainLooper()).idle();
		device.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();

		MediaPlayer player = ReflectionHelpers.getField(music, "mMediaPlayer");
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		device.callActivityOnPause(activity);
		assertFalse(player.isPlaying());
		device.callActivityOnResume(activity);
		assertTrue(player.isPlaying());

		// Stopped music stays stopped across a pause and resume.
		music.stop();
		assertFalse(player.isPlaying());
		device.callActivityOnPause(activity);
		device.callActivityOnResume(activity);
		assertFalse(player.isPlaying());
		// Started after a stop, it is prepared again and plays.
		music.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(music, "mMediaPlayer")).isPlaying());
	}

	@Test
	public void broadcastBecomesANotificationThatOpensTheGame() throws Exception
	{
		EngineActivity activity = Device.launch();
		ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
		Intent intent = new Intent(activity, NotificationReceiver.class).putExtra("message", "Come back");
		activity.sendBroadcast(new Intent(intent).putExtra("useSound", true));
		shadowOf(Looper.getMainLooper()).idle();
		Notification loud = manager.getAllNotifications().get(0);
		assertEquals("Relic Looter", loud.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", loud.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_notification_grey, loud.getSmallIcon().getResId());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, loud.sound);
		assertEquals(EngineActivity.class.getName(), shadowOf(loud.contentIntent).getSavedIntent().getComponent().getClassName());

		// No useSound, no sound; a fresh id keeps the first one shown.
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = manager.getAllNotifications();
		assertTrue(shown.remove(loud));
		assertEquals(1, shown.size());
		assertNull(shown.get(0).sound);
		// Each one opens the game, whichever is tapped first.
		loud.contentIntent.send();
		shown.get(0).contentIntent.send();
	}
}
