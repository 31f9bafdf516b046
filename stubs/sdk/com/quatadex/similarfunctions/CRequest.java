// Stand-in for the carrier-billing library's in-app call: a device action, so it places no call and only logs it.
package com.quatadex.similarfunctions;

import android.content.Context;
import android.util.Log;

import com.quatadex.paymentgateway.onCallbackURL;

public class CRequest {
	public void fun_Make_CallInapp(String sNumber, String sPin, Context ctx, onCallbackURL callback) {
		Log.i("CRequest", "in-app call to " + sNumber + " not placed");
	}
}
