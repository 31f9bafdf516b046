// Stand-in for the MTruss payment SDK: billing, so every payment answers unpaid (102) unless a test's own call sets the answer.
package com.welritro.mtrussliband.core;

import android.util.Log;

public class MTrussSDK {
	private static final String TAG = "MTrussSDK";
	public static final int PAY_SUCCESS = 101;
	public static final int PAY_FAILED = 102;
	private static int iNextResult = PAY_FAILED;
	private MTrussSDKListener.OnDoActionListener mListener;

	public MTrussSDK(MTrussSDKListener.OnDoActionListener listener) {
		mListener = listener;
	}

	// Only tests call this: the next payment answers iResult, later ones unpaid again.
	public static void setTestResult(int iResult) {
		iNextResult = iResult;
	}

	public void vDoPayment(MTPayment pay) {
		int iResult = iNextResult;
		iNextResult = PAY_FAILED;
		Log.i(TAG, "payment for item " + pay.sItemID + " price " + pay.sPriceID + ": " + iResult);
		if (mListener != null)
			mListener.onAction(iResult, iResult == PAY_SUCCESS ? "Payment Success" : "Payment Failed");
	}

	public void vCleanupSDK() {
		mListener = null;
	}
}
