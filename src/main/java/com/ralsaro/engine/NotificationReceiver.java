/*
 * Turns a broadcast into a posted notification: it reads the message text and sound choice from
 * the intent extras, takes title, icon and sound from the shared EngineActivity config, and sets a
 * tap action that opens EngineActivity. A static counter gives each notification and its pending
 * intent their own id.
 */
package com.ralsaro.engine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver {

	// Incremented for every notification posted
    private static int mNotificationID = 0;
    /**
     * Extra keys a sender must use when building the broadcast intent; a missing useSound extra
     * reads as false, so the notification is silent.
     */
    public static final String NotificationMessage = "message";
    public static final String NotificationUseSound = "useSound";
    public static final String NotificationSoundName = "soundName";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(NotificationMessage);
        boolean useSound = intent.getBooleanExtra(NotificationUseSound,
                false);
		String sound = intent.getStringExtra(NotificationSoundName);
		Log.i("JAVA", "create notification: "+message+" time in millis: " + Calendar.getInstance().getTimeInMillis());
		int icon = EngineActivity.mConfig.NotificationIconResource;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(EngineActivity.mConfig.NotificationTitle)
				.setContentText(message)
				.setSmallIcon(icon)
				.setAutoCancel(true);
        if (useSound) {
            int soundRes = EngineActivity.mConfig.NotificationSoundResource;
            // A configured sound resource wins; a resource id of 0 means none is set, so the
            // system default notification sound is used instead.
            if (soundRes != 0) {
                builder.setSound(Uri.parse("android.resource://" + EngineActivity.mConfig.PackageName + "/" + soundRes));
            } else {
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
        }

        Intent notIntent =  new Intent(context, EngineActivity.class);
        // The counter value is the request code, so each pending intent stays distinct;
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contIntent = PendingIntent.getActivity(context, mNotificationID,
                    notIntent, PendingIntent.FLAG_ONE_SHOT);

		builder.setContentIntent(contIntent);
		// notify takes the counter before incrementing it, so the notification id matches the
		// pending intent's request code; being static, the counter starts again at 0 in a new
		// process.
		NotificationManager notificationManager = (NotificationManager)
			context
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// Build the notification and issues it with notification manager.
		notificationManager.notify(mNotificationID++, builder.build());
	}

}
