/*
 * Creates the home-screen widget through Robolectric's AppWidgetManager shadow. It waits for the
 * background fetch to fill the five image slots and hide the no-data text, then taps the first
 * image. The tap goes through ActMainKScreen with the item's id. That screen then opens
 * ActMediaItem with the full item and fills its own pager.
 */
package com.welritro.cms.front.and;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vuclip.store.R;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget shows the server's items; a tap opens one through the K-screen. */
public class KMGWidgetProviderTest extends AppTest {

	@Test
	public void theWidgetShowsFiveImagesAndATapOpensThatItem() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = widgets.createWidget(KMGWidgetProvider.class, R.layout.widget_layout);
		int[] images = {R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5};
		// the fetch thread applies the update while the test reads: wait for its last change too
		assertTrue(Host.until(() -> widgets.getViewFor(id).findViewById(R.id.image5).getVisibility() == View.VISIBLE
				&& widgets.getViewFor(id).findViewById(R.id.textvw_nodata).getVisibility() == View.GONE));
		// Each slot is checked again once the wait ends, not only the last one.
		for (int image : images) assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(image).getVisibility());
		assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.textvw_nodata).getVisibility());

		widgets.getViewFor(id).findViewById(R.id.image1).performClick();
		// The click's pending intent is delivered when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// peek, unlike get, leaves the started intent in the queue.
		Intent kScreen = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(ActMainKScreen.class.getName(), kScreen.getComponent().getClassName());
		// The K-screen receives the item as a plain id string, while the media screen below
		// receives the whole ActiWid under the same extra name.
		assertEquals("v1", kScreen.getStringExtra("CONTENT_WIDGET"));
		assertTrue(Host.until(() -> Host.settle(200) instanceof ActMediaItem));
		assertEquals("v1", ((ActiWid) Host.top.getIntent().getSerializableExtra("CONTENT_WIDGET")).sID);
		assertTrue(Host.texts(ActMainKScreen.mThis.findViewById(R.id.n_sh_new_pgr1)).contains("Desert Run"));
	}
}
