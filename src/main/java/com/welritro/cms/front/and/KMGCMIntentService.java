/*
 * Runs on the IntentService worker thread, one message at a time, and drops messages without an
 * id. The static contentID is the only link to ActMainKScreen, which the notification's
 * PendingIntent opens without extras.
 */
package com.welritro.cms.front.and;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.vuclip.store.R;

/**
 * Takes a push message (extras "id", "title", "message"): keeps the pushed item's id in contentID
 * for the K-screen and posts a notification that opens it.
 */
public class KMGCMIntentService extends IntentService {

	/**
	 * One fixed id, so each push replaces the previous notification.
	 */
	private static final int NOTIF_ID = 1001;
	/**
	 * Static and overwritten by each push, so only the latest id is kept.
	 */
	public static String contentID = "";

	public KMGCMIntentService() {
		super("KMGCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getStringExtra("id") == null)
			return;
		contentID = intent.getStringExtra("id");
		Intent open = new Intent(this, ActMainKScreen.class);
		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an open
		// K-screen forward and closes the screens above it.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on every
		// push.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.aptifun_icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIF_ID, builder.build());
	}
}
