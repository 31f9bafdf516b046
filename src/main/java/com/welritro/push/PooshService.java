package com.welritro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Pulls the pending push messages. TRACKING names the prefs that keep each pushed app's tracking
 * data.
 */
public class PooshService extends Service {

	public static String TRACKING = "tracking";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
