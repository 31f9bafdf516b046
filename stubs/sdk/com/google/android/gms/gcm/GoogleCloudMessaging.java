// Stand-in for Google's push client: registering gives this install's registration id, a UUID kept in prefs.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context mContext;

	private GoogleCloudMessaging(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context ctx) {
		return new GoogleCloudMessaging(ctx);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("no sender id");
		SharedPreferences prefs = mContext.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String sRegId = prefs.getString("regid", null);
		if (sRegId == null) {
			// Google's client gets the id from Google's servers; here it is a local random UUID.
			sRegId = UUID.randomUUID().toString();
			prefs.edit().putString("regid", sRegId).commit();
		}
		return sRegId;
	}
}
