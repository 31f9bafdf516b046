package com.welritro.cms.front.and;

import android.webkit.WebView;
import android.widget.ListView;

import com.vuclip.store.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: About us, from the store's menu; its FAQ row opens the server's FAQ page. */
public class ActAboutusTest extends AppTest {

	@Test
	public void faqRowOpensTheFaqPage() {
		ActAptifun home = openStore();
		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 1, 1);
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class, shadowOf(home).getNextStartedActivity()).setup().get();

		about.findViewById(R.id.about_faq).performClick();
		ActWebviewAboutUs page = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals(cms.url() + "?act=page&title=FAQ", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
