/*
 * Reacts to package installs by firing the acquire tracking call stored for that package and then
 * deleting its cached APK.
 */
package com.welritro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class VAInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject jobj = null;
		SharedPreferences settings = null;
		settings = context.getSharedPreferences(
				PooshService.TRACKING, Context.MODE_PRIVATE);
		if (intent != null) {
			try {
				if (intent.getAction().equals(
						Intent.ACTION_PACKAGE_ADDED)) {
					try {

						// The data string has the form package:<name>. For example,
						// package:com.example.app yields com.example.app, which is the key of its
						// JSON entry in the TRACKING preferences.
						String currpackage = intent.getDataString()
								.substring("package:".length());
						String response = settings.getString(currpackage,
								"");
						jobj = new JSONObject(response);
						// The acquire URL is stored URL-encoded under tacq and is decoded before
						// use.
						String trackAcq = URLDecoder.decode(
								jobj.optString("tacq", ""), "UTF-8");
						HttpConn.campaignTracking(context, trackAcq,
								"acquire", currpackage);

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String fName = URLDecoder.decode(
								jobj.optString("apk_dwn_url", ""),
								"UTF-8");
						// The file looked for is named by the decimal hashCode of the decoded
						// apk_dwn_url plus .apk, inside the downloads folder from FCache.
						fName = String.valueOf(fName.hashCode());
						File fCached = new File(
								new StringBuilder(FCache.getSavePath(context))
										.append(fName).append(".apk")
										.toString());
						if (fCached.exists())
							fCached.delete();
					} catch (Exception ecp) {
						ecp.printStackTrace();
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

	}

}
