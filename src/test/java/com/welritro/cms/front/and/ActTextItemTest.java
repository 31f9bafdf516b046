/*
 * Takes a text item from a tap on its tile to its screen. It checks the title view and the HTML
 * handed to the WebView. It then checks that pressing Buy ends in the payment-failed dialog while
 * the button stays usable. The item is looked up by id through the SDK singleton, which AppTest
 * makes anew for each test.
 */
package com.welritro.cms.front.and;

import android.app.Application;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A text item's title and HTML text; buying it goes through the payment stand-in, which answers unpaid. */
public class ActTextItemTest extends AppTest {

	@Test
	public void paidTextShowsAndBuyingFails() {
		// Opened as a tap on its tile opens it.
		Application app = RuntimeEnvironment.getApplication();
		// vItemClicked starts the item's screen on the application, so the started intent is taken
		// from the application's shadow and given to Robolectric to build that screen.
		VCmsSDK.vItemClicked(VCmsSDK.getInstance(app).GetActiWid("tx2", false), app);
		ActTextItem act = Robolectric.buildActivity(ActTextItem.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Chess Openings", ((TextView) act.findViewById(R.id.itvTextView)).getText().toString());
		assertEquals("<h3>The Italian</h3><p>e4, e5, Nf3, Nc6, Bc4.</p>", shadowOf((WebView) act.findViewById(R.id.itvwebView)).getLastLoadData().data);

		Button buy = (Button) act.findViewById(R.id.itvDownload);
		assertEquals("Buy", buy.getText().toString());
		buy.performClick();
		// The failure dialog appears only after the purchase call returns, so the test polls with
		// Host.until instead of asserting at once.
		assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Sorry!! Your Payment Failed. Please try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The button stays enabled after the failure, so the user can press Buy again.
		assertTrue(buy.isEnabled());
	}
}
