/*
 * Exercises the About popup and the screens it leads to, against the stub CMS server from AppTest.
 * Menu clicks open the popup, a row click starts an activity, and each started intent is replayed
 * into a built activity. One test registers a mail activity that accepts text/plain sends so the
 * support row has a target. Another points the content URL at a closed port so the status call
 * made on back fails. The static URL is restored in a finally block.
 */
package com.welritro.cms.front.and;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testutil.AppTest;
import android.view.KeyEvent;
import com.welritro.cms.front.and.core.VCmsConstants;
import java.net.ServerSocket;
import start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About popup of the store's menu: its About us row and FAQ page, its My Account row. */
public class ActAboutusTest extends AppTest {

	@Test
	public void aboutRowsOpenTheFaqAndTheAccountPage() throws Exception {
		ActAptifun home = openStore();
		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 1, 1);
		// Row 1 is About us. The started intent is replayed into a built ActAboutus.
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class, shadowOf(home).getNextStartedActivity()).setup().get();

		about.findViewById(R.id.about_faq).performClick();
		ActWebviewAboutUs page = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(about).getNextStartedActivity()).setup().get();
		// The FAQ page loads the stub's base URL with the page action and the FAQ title.
		assertEquals(cms.url() + "?act=page&title=FAQ", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 0, 0);
		// Row 0 is My Account, whose page loads the URL held in VCMSUser.myAccountUrl.
		ActWebview account = Robolectric.buildActivity(ActWebview.class, shadowOf(home).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) account.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(VCMSUser.myAccountUrl, url);
		// The page is also fetched straight from the stub to check it names the signed-in user.
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<h3>My Account</h3>") && html.contains(VCMSUser.vUserName));
		}
	}

	@Test
	public void theMailRowReachesAMailAppThatTakesPlainText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
		IntentFilter plain = new IntentFilter(Intent.ACTION_SEND);
		plain.addCategory(Intent.CATEGORY_DEFAULT);
		plain.addDataType("text/plain");
		// With checkActivities(true), startActivity fails unless some activity resolves the
		// intent. The registered compose activity and its filter are what let the send start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, plain);
		shadowOf(app).checkActivities(true);
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class).setup().get();
		find(about.getWindow().getDecorView(), "Email support").performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void backOnAPageClosesItWhenTheStatusCallFails() throws Exception {
		String url = VCmsConstants.VCMS_URL_CONTENT;
		// Binding port 0 and closing the socket leaves a local port with nothing listening, so
		// connections to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			VCmsConstants.VCMS_URL_CONTENT = "http://localhost:" + closed.getLocalPort() + "/api/content.php";
		}
		try {
			Intent open = new Intent().putExtra(ActWebview.EXTRA_CONTENT_URL, "").putExtra(ActWebview.EXTRA_CONTENT_TITLE, "My Account");
			ActWebview page = Robolectric.buildActivity(ActWebview.class, open).setup().get();
			// Back on the page makes a status call. With that call failing, the page must still
			// finish.
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(Host.until(page::isFinishing));
		} finally {
			// Restored so later tests reach the stub again.
			VCmsConstants.VCMS_URL_CONTENT = url;
		}
	}
}
