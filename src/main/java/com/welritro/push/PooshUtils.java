/*
 * Builds one URL-encoded tracking value from the telephony ids.
 */
package com.welritro.push;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

public class PooshUtils {

	/**
	 * The device ids a tracking URL carries, URL-encoded as one value:
	 * imei=..&imsi=..&mcc=..&mnc=.. Ids the app may not read stay empty.
	 */
	public static String getTrackingParameters(Context ctx) {
		String sImei = null, sImsi = null, sOp = null;
		// Any failure, such as a denied permission, leaves the ids null, and nz turns them into
		// empty values.
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			sOp = tm.getNetworkOperator();
			sImei = tm.getDeviceId();
			sImsi = tm.getSubscriberId();
		} catch (Exception e) {
		}
		// The operator string is the MCC followed by the MNC: "12345" gives mcc 123 and mnc 45.
		// Shorter strings leave both empty.
		boolean bOp = sOp != null && sOp.length() > 3;
		String s = "imei=" + nz(sImei) + "&imsi=" + nz(sImsi) + "&mcc=" + (bOp ? sOp.substring(0, 3) : "")
				+ "&mnc=" + (bOp ? sOp.substring(3) : "");
		try {
			// Encoding the whole string escapes & and =, so it travels as a single parameter.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
