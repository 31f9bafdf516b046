// Stand-in for the carrier-billing library's network info: SIM, airplane mode, network and roaming from Android's services.
package com.quatadex.similarfunctions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NI {
	private static TelephonyManager tm(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public boolean isSimExists(Context ctx) {
		TelephonyManager tm = tm(ctx);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public boolean isAirplaneModeOn(Context ctx) {
		return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean isRoaminExists(Context ctx) {
		TelephonyManager tm = tm(ctx);
		return tm != null && tm.isNetworkRoaming();
	}
}
