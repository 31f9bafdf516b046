// Stand-in for the carrier-billing library's purchase screen: billing, so it shows a wait and answers unpaid.
package com.quatadex.paymentgateway;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quatadex.similarfunctions.Junoapp;

public class Purchasedialog {
	public static final String PAYMENT_FAILED = "Payment Failed";
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void CallTrigger(String sNumber, String sPin, onCallbackURL callback, String sFlag) {
		if (callback != null)
			callback.onCallback(PAYMENT_FAILED, "");
	}

	public void Toast(final String sMsg, final Context ctx) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, sMsg, Toast.LENGTH_LONG).show();
			}
		});
	}

	// Waits iSleepMs for the operator's answer, which never comes here, then answers unpaid
	public void showFlashScreen(final String sNumber, final String sPin, final onCallbackURL callback,
			final int iSleepMs) {
		mHandler.post(new Runnable() {
			public void run() {
				final ProgressDialog pd = ProgressDialog.show(Junoapp.getInstance().getmContext(), null,
						"Waiting for the operator");
				mHandler.postDelayed(new Runnable() {
					public void run() {
						pd.dismiss();
						CallTrigger(sNumber, sPin, callback, "");
					}
				}, iSleepMs);
			}
		});
	}
}
