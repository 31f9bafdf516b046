package com.welritro.cms.front.and;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: About us, from the store's menu; its FAQ row opens the server's FAQ page. */
public class ActAboutusTest extends AppTest {

	@After
	public void noLabels() {
		VCMSUser.faq = "";
		VCmsSDK.faqText = "";
	}

	@Test
	public void faqRowOpensTheFaqPage() {
		String sFaq = cms.url() + "?act=page&title=FAQ";
		// What the store's labels set (issue 3 serves them).
		VCMSUser.faq = sFaq;
		VCmsSDK.faqText = "FAQ";
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("MOBILE", Context.MODE_PRIVATE).edit().putString("phoneNumber", "9876543210").commit();
		Robolectric.buildActivity(ActKarbonnSplash.class).setup();
		ActAptifun home = Robolectric.buildActivity(ActAptifun.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(home).clickMenuItem(R.id.menu_aboutus);
		((ListView) home.popupWindow.getContentView()).performItemClick(null, 1, 1);
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class, shadowOf(home).getNextStartedActivity()).setup().get();

		about.findViewById(R.id.about_faq).performClick();
		ActWebviewAboutUs page = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals(sFaq, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
