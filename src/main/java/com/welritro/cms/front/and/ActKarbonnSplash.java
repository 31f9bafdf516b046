/*
 * Shows the splash layout, asks for SMS and phone-state permissions, then passes the saved phone
 * number to JsHandler, which decides where to go next. The two static fields are the hand-off
 * point read and written by JsHandler and IncomingSms.
 */
package com.welritro.cms.front.and;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evsalin.sdk.lib.exhandler.JsHandler;
import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.push.APermissionWrapper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher. It hands the phone number saved by JsHandler (prefs "MOBILE"/"phoneNumber") back
 * to JsHandler, which opens the store at once or asks for the number and its OTP first.
 */
public class ActKarbonnSplash extends Activity {

	/** Where JsHandler posts the number to get its OTP. */
	public static String otpURl = VCmsConstants.VCMS_URL_CONTENT;
	/** The OTP IncomingSms read from the last SMS; "" until one arrives. */
	public static volatile String smsOtpNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		APermissionWrapper.requestforPermissions(new ArrayList<String>(Arrays.asList(
				Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE)), this, null);
		// With no number saved yet, an empty string is passed, so JsHandler always gets a non-null
		// value.
		String sNumber = getSharedPreferences("MOBILE", Context.MODE_PRIVATE).getString("phoneNumber", "");
		new JsHandler(this).jsFnCall(sNumber);
	}
}
