/*
 * Drives the splash activity under Robolectric through its mobile-number dialog. A nine-digit
 * number is refused with an alert, and a ten-digit one makes the stub send an OTP SMS. A fake
 * SMS_RECEIVED broadcast built by deliverPdu then hands that text back, so the activity reads the
 * OTP, finishes, opens ActAptifun and stores the number in the MOBILE preferences. A saved number
 * skips the dialog, and unrelated texts leave the OTP to be typed by hand.
 * ActKarbonnSplash.smsOtpNumber is static, so the tests set or check it explicitly.
 */
package com.welritro.cms.front.and;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.vuclip.store.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, with and without a saved phone number. */
public class ActKarbonnSplashTest extends AppTest {

	@Test
	public void newUserGetsOtpBySmsThenTheStore() {
		Application app = RuntimeEnvironment.getApplication();
		ActKarbonnSplash splash = Robolectric.buildActivity(ActKarbonnSplash.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText number = dialog.findViewById(R.id.reg_mobile_no);

		// Nine digits, one short of the ten used next, so verify must refuse it before any SMS
		// goes out.
		number.setText("987654321");
		dialog.findViewById(R.id.verify).performClick();
		assertEquals("Please provide valid mobile number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		number.setText("9876543210");
		// Counts the SMS already recorded, so the wait below passes only on a new one.
		int iSent = cms.sentSms.size();
		dialog.findViewById(R.id.verify).performClick();
		assertTrue(Host.until(() -> cms.sentSms.size() > iSent));
		// The OTP the stub generated for this number, compared later with what the activity parsed
		// from the SMS.
		String otp = cms.otps.get("9876543210");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The last sent SMS text is wrapped as one PDU from sender 5555, so the activity's
		// receiver sees exactly the message the stub produced.
		sms.putExtra("pdus", new Object[] {deliverPdu("5555", cms.sentSms.get(cms.sentSms.size() - 1))});
		app.sendBroadcast(sms);
		// Runs the queued broadcast on the main looper; without this the receiver would not have
		// run before the assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(otp, ActKarbonnSplash.smsOtpNumber);

		assertTrue(Host.until(splash::isFinishing));
		assertEquals(ActAptifun.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The number must persist under MOBILE/phoneNumber, the key the second test pre-fills to
		// take the direct path.
		assertEquals("9876543210", app.getSharedPreferences("MOBILE", Context.MODE_PRIVATE).getString("phoneNumber", ""));
	}

	@Test
	public void savedNumberGoesStraightToTheStore() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is in place before the activity reads it
		// during setup.
		app.getSharedPreferences("MOBILE", Context.MODE_PRIVATE).edit().putString("phoneNumber", "9876543210").commit();
		Robolectric.buildActivity(ActKarbonnSplash.class).setup();
		assertEquals(ActAptifun.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Either no dialog was ever created or it is hidden; both count as skipping registration.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void earlierAndOtherSmsLeaveTheOtpToBeTyped() {
		Application app = RuntimeEnvironment.getApplication();
		// A stale value left in the static field; the test expects it cleared to "" rather than
		// reused.
		ActKarbonnSplash.smsOtpNumber = "1111"; // read from an earlier SMS
		Robolectric.buildActivity(ActKarbonnSplash.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.reg_mobile_no)).setText("9876543210");
		int iSent = cms.sentSms.size();
		dialog.findViewById(R.id.verify).performClick();
		assertTrue(Host.until(() -> cms.sentSms.size() > iSent));
		// Neither text holds the OTP: the first has only a lone digit, the second mentions a code
		// but gives no digits.
		for (String text : new String[] {"Your table for 4 is booked", "Your access code follows"}) {
			Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
			sms.putExtra("pdus", new Object[] {deliverPdu("7777", text)});
			app.sendBroadcast(sms);
		}
		// The sublayout turning visible is the cue that OTP entry is offered for typing.
		assertTrue(Host.until(() -> dialog.findViewById(R.id.sublayout).getVisibility() == View.VISIBLE));
		assertEquals("", ActKarbonnSplash.smsOtpNumber);
		((EditText) dialog.findViewById(R.id.otp)).setText(cms.otps.get("9876543210"));
		dialog.findViewById(R.id.submit).performClick();
		assertEquals(ActAptifun.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A GSM SMS-DELIVER PDU from the given number carrying text in the 7-bit alphabet. */
	public static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes: "5555" gives 4, packed into two bytes
		// below.
		pdu.write(from.length());
		pdu.write(0x81); // unknown numbering plan
		// Digits go two per byte with the first in the low nibble; an odd count pads the last high
		// nibble with 0xF, so "555" becomes 0x55, 0xF5.
		for (int i = 0; i < from.length(); i += 2) {
			int lo = from.charAt(i) - '0';
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(hi << 4 | lo);
		}
		pdu.write(0); // protocol id
		pdu.write(0); // 7-bit default alphabet
		pdu.write(new byte[] {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}, 0, 7); // time stamp
		// The user data length is the number of 7-bit characters, not the number of bytes written
		// after it.
		pdu.write(text.length());
		// acc holds bits not yet written and bits counts them; each character adds 7, and every
		// full 8 goes out low byte first. For a two-character text the first leaves 7 bits
		// pending, the second makes 14, one byte is written and 6 bits remain.
		int acc = 0, bits = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xFF);
				acc >>= 8;
				bits -= 8;
			}
		}
		// Flushes the leftover bits as a final partial byte; a text of 8 characters leaves none,
		// since 8 × 7 bits fill exactly 7 bytes.
		if (bits > 0) pdu.write(acc & 0xFF);
		return pdu.toByteArray();
	}
}
