/*
 * Posts and removes status-bar notifications for events, using the event id cast to int as the
 * notification id, so deleteNotification cancels what sendEventNotification posted for the same
 * event. Tapping the notification opens ShowEventActivity with the event id and a
 * launched-by-notification flag as extras.
 */
package com.belbenex.uinfree;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationManager
{
	public static void sendEventNotification(Context context, CurrentEvent event, EventState state, long eventId)
	{
		// Create the PendingIntent; the event id as request code keeps one intent per event
		Intent notificationIntent = new Intent(context,ShowEventActivity.class);
		notificationIntent.putExtra("EVENT_ID", eventId);
		notificationIntent.putExtra("LAUNCHED_BY_NOTIFICATION", true);
		PendingIntent pIntent = PendingIntent.getActivity(context, (int)eventId, notificationIntent, 0);
		
		// Create the notification
		Notification notification  = new NotificationCompat.Builder(context)
				.setContentTitle("Event \"" + event.getTitle() + "\"")
				.setContentText(state.toLongString())
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(pIntent).build();
		// Auto-cancel removes the notification as soon as the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Reusing the same int id replaces any earlier notification already shown for this event.
		UinApplication.notificationManager.notify((int)eventId, notification);
	}

	public static void deleteNotification(long eventId){
		UinApplication.notificationManager.cancel((int)eventId);
	}
}
