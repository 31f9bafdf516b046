/*
 * Drives the OTP subscription screen against the stub CMS server. openFromBanner starts the store
 * for a fixed number and waits for the subscribe banner. It then taps the banner, builds
 * ActSubscription from the intent the store started for a result, and waits for the stub to record
 * a new SMS. The tests deliver that SMS, submit before and after the stub marks the number paid,
 * submit a wrong code, and submit with the server stopped. The After method clears the static
 * subscription list and OTP number so the next test starts unsubscribed.
 */
package com.welritro.cms.front;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActKarbonnSplash;
import com.welritro.cms.front.and.ActKarbonnSplashTest;
import com.welritro.cms.front.and.core.VCMSUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import start.Host;
import stub.CmsServer;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscribing by OTP from the store's subscribe banner; the stub's billing answers unpaid. */
public class ActSubscriptionTest extends AppTest {

	/**
	 * Number the store runs as. cms.subscribe(PHONE) marks it paid in the stub.
	 */
	static final String PHONE = "9812345678";
	/**
	 * Kept so a test can resume the store after the subscription screen has finished.
	 */
	ActivityController<ActAptifun> home;

	@After
	public void noSubscription() {
		VCMSUser.activeSubList = "";
		ActKarbonnSplash.smsOtpNumber = "";
	}

	/** The store started as a number with no subscription, and the screen its banner opens, once it asked for the OTP. */
	ActSubscription openFromBanner() {
		VCMSUser.mobileNumber = PHONE;
		home = Robolectric.buildActivity(ActAptifun.class).setup();
		View banner = home.get().subscribe_store;
		assertTrue(Host.until(() -> tab(home.get(), 0) != null && banner.getVisibility() == View.VISIBLE));
		// Counted before the click so the wait below sees the SMS this open sent, not an earlier
		// one.
		int iSent = cms.sentSms.size();
		banner.performClick();
		// The store is paused while the subscription screen is in front. smsOtpSubscribesOncePaid
		// resumes it to check the banner.
		home.pause();
		ActSubscription sub = Robolectric.buildActivity(ActSubscription.class, shadowOf(home.get()).getNextStartedActivityForResult().intent).setup().get();
		assertTrue(Host.until(() -> cms.sentSms.size() > iSent));
		return sub;
	}

	static String alert() {
		// Message of the latest alert, or an empty string when none has shown, so the waits can
		// compare without a null check.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void smsOtpSubscribesOncePaid() {
		ActSubscription sub = openFromBanner();
		assertEquals("Enter the code we sent you by SMS", ((TextView) sub.findViewById(R.id.otpHeading)).getText().toString());
		assertEquals(3, ((ListView) sub.findViewById(R.id.listViewGuidelines)).getCount());
		String sms = cms.sentSms.get(cms.sentSms.size() - 1);
		Intent in = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The SMS is wrapped in a PDU from sender 5555 and broadcast with the system's
		// received-SMS action, and the code field is expected to fill from it.
		in.putExtra("pdus", new Object[] {ActKarbonnSplashTest.deliverPdu("5555", sms)});
		RuntimeEnvironment.getApplication().sendBroadcast(in);
		EditText otp = (EditText) sub.findViewById(R.id.otp);
		// The expected code is the SMS with every non-digit removed, so a text such as "Code 4821"
		// would give "4821".
		assertTrue(Host.until(() -> otp.getText().toString().equals(sms.replaceAll("\\D", ""))));

		sub.findViewById(R.id.submit).performClick();
		// The stub's billing answers unpaid at first, so the screen stays open behind the payment
		// alert.
		assertTrue(Host.until(() -> alert().equals("Your payment for the subscription has not been received")));
		assertFalse(sub.isFinishing());

		cms.subscribe(PHONE);
		sub.findViewById(R.id.submit).performClick();
		assertTrue(Host.until(sub::isFinishing));
		// The store receives result code 200. Once it is resumed its subscribe banner must be
		// gone.
		assertEquals(200, shadowOf(sub).getResultCode());
		home.resume();
		assertEquals(View.GONE, home.get().subscribe_store.getVisibility());
	}

	@Test
	public void wrongOtpIsRefused() {
		ActSubscription sub = openFromBanner();
		((EditText) sub.findViewById(R.id.otp)).setText("0000");
		sub.findViewById(R.id.submit).performClick();
		assertTrue(Host.until(() -> alert().equals("The OTP is not valid, please try again")));
		assertFalse(sub.isFinishing());
	}

	@Test
	public void submitWithNoAnswerAfterPollingAlerts() throws Exception {
		ActSubscription sub = openFromBanner();
		// Waits until the screen's SMS timer has started counting, so the submit comes after
		// polling began.
		assertTrue(Host.until(() -> sub.timersms > 0));
		((EditText) sub.findViewById(R.id.otp)).setText("1234");
		// The port is kept so the finally block restarts the stub on the same address the app was
		// given.
		int port = new URL(cms.url()).getPort();
		cms.stop();
		try {
			sub.findViewById(R.id.submit).performClick();
			assertTrue(Host.until(() -> alert().equals("Some thing went wrong, Please try again")));
			// After the failure the progress dialog must be dismissed, not left over the alert.
			assertFalse(sub.dialog.isShowing());
		} finally {
			cms = new CmsServer(port).start();
		}
	}
}
