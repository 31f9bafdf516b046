// Stand-in for the MTruss payment SDK: billing, so every payment answers unpaid (102).
package com.welritro.mtrussliband.core;

import android.util.Log;

public class MTrussSDK {
	private static final String TAG = "MTrussSDK";
	public static final int PAY_FAILED = 102;
	private MTrussSDKListener.OnDoActionListener mListener;

	public MTrussSDK(MTrussSDKListener.OnDoActionListener listener) {
		mListener = listener;
	}

	public void vDoPayment(MTPayment pay) {
		Log.i(TAG, "payment for item " + pay.sItemID + " price " + pay.sPriceID + ": unpaid");
		if (mListener != null)
			mListener.onAction(PAY_FAILED, "Payment Failed");
	}

	public void vCleanupSDK() {
		mListener = null;
	}
}
