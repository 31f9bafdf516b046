/*
 * Handles a notification tap. It optionally pings a click tracking link, then opens an app or a
 * web link depending on the type extra.
 */
package com.welritro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class VNotifBroadcastReceiver extends BroadcastReceiver {
	String pkgName = "";
	String clk_url = "";
	String type = "";
	Intent actionIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("iiiiiiiii extras::"+intent.getExtras());
		try {
			if (intent != null) {
				if (intent.hasExtra("type")) {
					type = intent.getStringExtra("type");
				}
				try{
					if (intent.hasExtra("track_notif_click")){
						String link = intent.getStringExtra("track_notif_click");
						// Passing an empty type and package makes HttpConn skip all pending-list
						// handling for this request.
						if(link != null && !link.isEmpty())
							HttpConn.campaignTracking(context, link, "", "");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				if (intent.hasExtra("pkg")) {
					pkgName = intent.getStringExtra("pkg");
				}
				if (intent.hasExtra("clk_url")) {
					clk_url = intent.getStringExtra("clk_url");
				}
				Intent actionIntent;
				// Type app launches pkg through its launcher intent, and type wap views clk_url.
				// Any other value, or a missing one, falls back to an empty Intent.
				if(type!=null && type.equalsIgnoreCase("app")){
					if (pkgName != null && !pkgName.equalsIgnoreCase("")) {
                final PackageManager mgr = context.getPackageManager();
						actionIntent = mgr.getLaunchIntentForPackage(pkgName);
					} else {
						actionIntent = new Intent();
					}
				}
				else if(type!=null && type.equalsIgnoreCase("wap")){
					if (clk_url != null && !clk_url.equalsIgnoreCase("")) {
						actionIntent = new Intent(
								android.content.Intent.ACTION_VIEW);
						actionIntent.setData(android.net.Uri
								.parse(clk_url));
					} else {
						actionIntent = new Intent();
					}
				}
				else{
					actionIntent = new Intent();
				}
				// NEW_TASK is needed because a receiver's context is not an Activity.
				actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(actionIntent);
			}
		} catch (Exception expt) {
			expt.printStackTrace();
		}

	}

}
