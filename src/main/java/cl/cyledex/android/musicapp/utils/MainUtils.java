/*
 * Helpers for playback state and its notification. isMyServiceRunning checks whether
 * AsyncAudioService is among the running services. initNotification posts an ongoing notification
 * naming the station, and tapping it reopens MainActivity with the name in the "podcastName"
 * extra. cancelNotification removes it. Both methods use NOTIFICATION_ID, so each new post
 * replaces the previous one instead of adding another.
 */
package cl.cyledex.android.musicapp.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cl.cyledex.android.musicapp.AsyncAudioService;
import cl.cyledex.android.musicapp.MainActivity;
import cl.cyledex.android.musicapp.R;

public class MainUtils {

	/**
	 * Used for notify and cancel, and also as the PendingIntent request code.
	 */
	private static final int NOTIFICATION_ID = 2779045;

	public static boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, and the loop returns true at the first
		// class-name match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (AsyncAudioService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	public static void initNotification(Context context, String callName) {
		int icon = R.drawable.ic_launcher;

		Intent i = new Intent(context, MainActivity.class);
		Bundle extras = new Bundle();
		extras.putString("podcastName", callName);
		i.putExtras(extras);

		// SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity to the front instead
		// of starting another copy.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this intent be sent only once; FLAG_UPDATE_CURRENT gives an unsent
		// one this station's name.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				NOTIFICATION_ID, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setAutoCancel(true)
				.setContentText("Escuchas radio " + callName)
				.setContentIntent(contentIntent);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mNotif = mBuilder.build();
		// These flags are ORed onto the built flags, so the builder's auto-cancel flag stays set
		// and the notification is also marked ongoing and not clearable.
		mNotif.flags |= Notification.FLAG_NO_CLEAR
				| Notification.FLAG_ONGOING_EVENT;

		// The same id updates an existing notification in place, so switching stations changes the
		// text of the one entry.
		mNotificationManager.notify(NOTIFICATION_ID, mNotif);
	}

	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by the shared id, which removes whatever initNotification last posted.
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
