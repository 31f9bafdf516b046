// Stand-in for the carrier-billing library's device details: SIM and operator ids from TelephonyManager, "" when unknown.
package com.quatadex.similarfunctions;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DD {
	private final TelephonyManager tm;

	public DD(Context ctx) {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	public String getSimId() {
		try {
			return nz(tm.getSimSerialNumber());
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getMCC_MNC() {
		return nz(tm.getSimOperator());
	}

	public String getNOpcode() {
		return nz(tm.getNetworkOperator());
	}

	public String getJunoOpName() {
		return nz(tm.getNetworkOperatorName());
	}

	public String getdeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
