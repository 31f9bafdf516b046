package com.welritro.cms.front.and.core;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.welritro.cms.front.and.ActAptifun;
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
		ActAptifun store = openStore();
		View tile = tapTile(store, 0, "Desert Run");
		Intent media = Host.top.getIntent();
		assertEquals(ActMediaItem.class.getName(), media.getComponent().getClassName());
		assertEquals("v1", ((ActiWid) media.getSerializableExtra("CONTENT_WIDGET")).sID);
		// the tile's buy button opens it with the application context, so as a new task
		find(tile, "Buy").performClick();
		assertTrue((shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		tapTile(store, 0, "Match Scores");
		Intent web = Host.top.getIntent();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		assertEquals(cms.url().replace("/api/content.php", "/img/scores.png"), web.getStringExtra(ActWebview.EXTRA_CONTENT_URL));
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
