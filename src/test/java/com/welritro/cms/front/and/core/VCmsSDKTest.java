package com.welritro.cms.front.and.core;

import android.app.Application;
import android.content.Intent;

import com.welritro.cms.front.and.ActAptifunInner;
import com.welritro.cms.front.and.ActAptifunInnerTest;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.ActWebview;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: a tapped item opens its screen or its download. */
public class VCmsSDKTest extends AppTest {

	@Test
	public void videoAndWebTilesOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		ActAptifunInner picks = ActAptifunInnerTest.openPicks();

		ActAptifunInnerTest.tap(picks, 2);
		Intent media = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMediaItem.class.getName(), media.getComponent().getClassName());
		assertEquals("picks-video", ((ActiWid) media.getSerializableExtra("CONTENT_WIDGET")).sID);

		ActAptifunInnerTest.tap(picks, 3);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.example.com/news", web.getStringExtra(ActWebview.EXTRA_CONTENT_URL));
	}

	@Test
	public void aFreeAppDownloadsAndAPaidGameIsRefused() {
		Application app = RuntimeEnvironment.getApplication();
		ActAptifunInner picks = ActAptifunInnerTest.openPicks();
		ActAptifunInnerTest.tap(picks, 8);
		assertTrue(Host.until(() -> shadowOf(app).peekNextStartedService() != null));
		Intent dl = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), dl.getComponent().getClassName());
		assertEquals(cms.url().replace("/api/content.php", "/files/notes.apk?id=picks-app&skey=" + VCmsSDK.cacheKey + "&loip=" + VCmsSDK.myIP), dl.getStringExtra("REMOTE_PATH"));
		assertEquals("picks-app", ((ActiWid) dl.getSerializableExtra("CONTENT_WIDGET")).sID);

		ActAptifunInnerTest.tap(picks, 9);
		assertTrue(Host.until(() -> ShadowToast.getLatestToast() != null));
		assertEquals("Please buy Space Race to download it.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
