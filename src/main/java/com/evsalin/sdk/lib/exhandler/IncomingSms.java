package com.evsalin.sdk.lib.exhandler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.welritro.cms.front.and.ActKarbonnSplash;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncomingSms extends BroadcastReceiver {

	// Get the object of SmsManager
	final SmsManager sms = SmsManager.getDefault();

	private static String smsOTPRegex = "\\s+(\\d+)";
	private String msg = "your access code";
	 
	@Override
	@SuppressLint("DefaultLocale")
	public void onReceive(Context context, Intent intent) {

		// Retrieves a map of extended data from the intent.
		final Bundle bundle = intent.getExtras();

		try {

			if (bundle != null) {

				final Object[] pdusObj = (Object[]) bundle.get("pdus");

				for (int i = 0; i < pdusObj.length; i++) {

					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					currentMessage.getDisplayOriginatingAddress();

					String message = currentMessage.getDisplayMessageBody()
							.toLowerCase(Locale.US);

					message = message.replace("-", "");
					// only an SMS with the expected text and a number in it carries the OTP
					if (message.contains(msg)) {
						message = getOTPFromSMS(message);
						if (message != null) {
							ActKarbonnSplash.smsOtpNumber = message;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	 
	public static String getOTPFromSMS(String smsMessage) {
		 
		String smsOTP = null;

		Pattern p = Pattern.compile(smsOTPRegex);
		Matcher m = p.matcher(smsMessage);
		if (m.find()) {
		smsOTP = m.group(1).trim();
		}

		return smsOTP;
		}
}
