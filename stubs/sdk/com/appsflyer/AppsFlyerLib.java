// Stand-in for the AppsFlyer attribution SDK: it logs the tracking start and each event with its values.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib mInstance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return mInstance;
	}

	public void startTracking(Application app, String sDevKey) {
		// AppsFlyer's SDK sends this to its servers; nothing is sent here.
		Log.i(TAG, "tracking started for " + app.getPackageName() + " with key " + sDevKey);
	}

	public void trackEvent(Context ctx, String sEvent, Map<String, Object> values) {
		Log.i(TAG, "event " + sEvent + " " + values);
	}
}
