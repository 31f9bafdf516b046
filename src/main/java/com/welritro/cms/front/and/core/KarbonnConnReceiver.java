/*
 * Turns system connectivity broadcasts into the app's own "network_status_changed" broadcast, with
 * an int extra "connected" of 1 when connected and 2 when not. A static firstConnect flag is
 * shared by every receiver instance and lets through only the first connected event after a
 * disconnect, while every disconnected event is sent. A lost connection also clears
 * VCmsSDK.cacheKey.
 */
package com.welritro.cms.front.and.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class KarbonnConnReceiver extends BroadcastReceiver {

	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	/**
	 * Returned for no active network, and also for a connected network that is neither Wi-Fi nor
	 * mobile.
	 */
	public static int TYPE_NOT_CONNECTED = 0;
	public static String NETWORK_STATUS = "network_status_changed";
	private static boolean firstConnect = true;
	VCmsSDK mSdk = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		int status = KarbonnConnReceiver.getConnectivityStatus(context);
		mSdk = VCmsSDK.getInstance(context);
		if (status == TYPE_NOT_CONNECTED) {
			VCmsSDK.cacheKey = "";
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// A repeated connected event is dropped until a disconnected event resets the flag.
			if (firstConnect) {
				firstConnect = false;
				Intent i = new Intent(NETWORK_STATUS);
				i.putExtra("connected", 1);
				context.sendBroadcast(i);
			}
		}else{
			firstConnect = true;
			Intent i = new Intent(NETWORK_STATUS);
			i.putExtra("connected", 2);
			context.sendBroadcast(i);
		}
	}

	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				return TYPE_WIFI;

			if (activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				return TYPE_MOBILE;
		}
		return TYPE_NOT_CONNECTED;
	}

}
