package com.welritro.cms.front.and;

import android.webkit.WebView;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the About popup of the store's menu: its About us row and FAQ page, its My Account row. */
public class ActAboutusTest extends AppTest {

	@Test
	public void aboutRowsOpenTheFaqAndTheAccountPage() throws Exception {
		ActAptifun home = openStore();
		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 1, 1);
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class, shadowOf(home).getNextStartedActivity()).setup().get();

		about.findViewById(R.id.about_faq).performClick();
		ActWebviewAboutUs page = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals(cms.url() + "?act=page&title=FAQ", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 0, 0);
		ActWebview account = Robolectric.buildActivity(ActWebview.class, shadowOf(home).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) account.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(VCMSUser.myAccountUrl, url);
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<h3>My Account</h3>") && html.contains(VCMSUser.vUserName));
		}
	}
}
