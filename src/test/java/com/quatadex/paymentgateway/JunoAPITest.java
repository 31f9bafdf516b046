/*
 * Drives JunoAPI's purchase request under Robolectric. setUp gives the shared Junoapp singleton a
 * fresh activity before each test builds its JunoAPI. purchase() fires a request, drains the main
 * looper and returns the latest alert dialog. Alerts are told apart by object identity, not text.
 * The later tests cover how StoreWebUrl and BrowserEvent build their URLs, and check that a
 * consent request with no answer returns.
 */
package com.quatadex.paymentgateway;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quatadex.similarfunctions.CommonFunctions;
import com.quatadex.similarfunctions.Junoapp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Carrier billing through JunoAPI on its stand-ins, its strings hidden. */
@RunWith(RobolectricTestRunner.class)
public class JunoAPITest {
	/**
	 * Every URL passed to the callback, in call order. A purchase that passes its checks adds one
	 * entry, so an entry from a later call sits after it.
	 */
	private final List<String> answers = new ArrayList<>();
	private final onCallbackURL callback = (sUrl, sResponse) -> answers.add(sUrl);
	private Activity act;
	private JunoAPI api;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Done before each new JunoAPI so no earlier test's activity stays in the shared
		// singleton.
		Junoapp.getInstance().setmContext(act);
		api = new JunoAPI();
	}

	private AlertDialog purchase() {
		api.Purchaserequest_HTTP("m", "ver", "op", "mode", "pt", "tr", "st", "en", "ok", "pkg", "upc", "fb", "1", callback);
		// Idling the main looper runs whatever the request posted there, so the dialog or callback
		// is in place before the checks read it.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// The alerts' texts are hidden, so each is told by its cause: a new alert when that check fails
	@Test
	public void purchaseAlertsOnNoSimThenNoNetworkElseEndsAtTheHiddenServerUrl() {
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		// No SIM makes the first check fail, which shows the first alert.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		AlertDialog simAlert = purchase();
		assertTrue(simAlert.isShowing());

		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// With the SIM ready but no active network, a different dialog object shows that a second
		// check raised it. No CommonFunctions log yet shows the server was not called.
		shadowOf(cm).setActiveNetworkInfo(null);
		AlertDialog networkAlert = purchase();
		assertNotSame(simAlert, networkAlert);
		assertTrue(networkAlert.isShowing());
		assertTrue(ShadowLog.getLogsForTag("CommonFunctions").isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With both checks passing no new dialog appears, so the latest is still the network one.
		assertSame(networkAlert, purchase());
		// past the checks it asks the server, whose address is hidden, gets no answer and says so
		assertEquals(1, ShadowLog.getLogsForTag("CommonFunctions").size());
		assertEquals(1, answers.size());
	}

	@Test
	public void webUrlWithoutPageToBrowseReachesTheCallback() {
		purchase();
		api.StoreWebUrl("http://pay.test/?", "m", "op", "mode", "pt", "tr", "st", "en", "ok", "pkg", "upc", "fb", "1",
				"fu", "te", "ma", "pr", null, "url", "pid", "app", "dev", callback, "js", "uc");
		// Index 0 is the purchase's answer and index 1 is StoreWebUrl's, which keeps the given
		// base at its front.
		assertTrue(answers.get(1).startsWith("http://pay.test/?"));
	}

	@Test
	public void valuesAreEncodedInTheBrowserAndWebUrls() {
		purchase();
		api.StoreWebUrl("http://pay.test/?", "a b&c", "op", "mode", "pt", "tr", "st", "en", "ok", "pkg", "upc", "fb", "1",
				"fu", "te", "ma", "pr", null, "url", "pid", "app", "dev", callback, "js", "uc");
		// Worked example: the m value "a b&c" is form-encoded to "a+b%26c" and followed directly
		// by "op", so the values are joined after the base with no separator.
		assertTrue(answers.get(answers.size() - 1).startsWith("http://pay.test/?a+b%26cop"));
		api.BrowserEvent("http://pay.test/?", "a b&c", "op", "mode", "pt", "tr", "st", "en", "ok", "pkg", "upc", "fb", "1",
				"fu", "te", "ma", "pr", null, "url", "pid", "app", "dev", "js", "uc");
		// BrowserEvent builds the same URL but starts an activity with it as data instead of
		// calling back.
		assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("http://pay.test/?a+b%26cop"));
	}

	@Test
	public void consentWithoutAnAnswerEndsQuietly() {
		// Passes as long as no exception escapes when the consent request gets no answer.
		api.consentRequest("in", "pt", act, new CommonFunctions());
	}
}
