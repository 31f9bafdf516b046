/*
 * A lazily created singleton that registers with Google Cloud Messaging under GCM_SENDER_ID,
 * stores the returned id in VCMSUser.gcmRegID and logs any failure.
 */
package com.welritro.cms.front.and;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsLogger;

/**
 * Registers the device for push messages and keeps the id in VCMSUser.gcmRegID.
 */
public class GCMHelper {

	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static GCMHelper mInstance = null;
	private Context mCtx;

	private GCMHelper(Context ctx) {
		mCtx = ctx;
	}

	public static synchronized GCMHelper getInstance(Context ctx) {
		// Keeping the application context means the singleton never holds on to an Activity.
		if (mInstance == null)
			mInstance = new GCMHelper(ctx.getApplicationContext());
		return mInstance;
	}

	/**
	 * Blocking. A failure leaves gcmRegID as it was.
	 */
	public void vRegister() {
		try {
			// register does network I/O, so vRegister must be called off the main thread.
			VCMSUser.gcmRegID = GoogleCloudMessaging.getInstance(mCtx).register(GCM_SENDER_ID);
		} catch (Exception e) {
			VCmsLogger.getInstance().LogException("GCMHelper", e);
		}
	}
}
