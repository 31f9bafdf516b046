/*
 * Opens the home store and taps tiles on its first tab. A video tile must open ActMediaItem with
 * the item under CONTENT_WIDGET. Its buy button must start an activity flagged as a new task. A
 * web tile must open ActWebview at an image URL on the CmsServer's host.
 */
package com.welritro.cms.front.and.core;

import android.content.Intent;
import android.view.View;

import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.ActWebview;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped item opens its screen or its download. */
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
		// The flag is tested with a mask because other flags may be set as well.
		assertTrue((shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		tapTile(store, 0, "Match Scores");
		Intent web = Host.top.getIntent();
		assertEquals(ActWebview.class.getName(), web.getComponent().getClassName());
		// The expected URL is the server's content URL with its path swapped for the image's path.
		assertEquals(cms.url().replace("/api/content.php", "/img/scores.png"), web.getStringExtra(ActWebview.EXTRA_CONTENT_URL));
	}
}
