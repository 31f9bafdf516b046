/*
 * Drives ActSearch as the K-screen's menu starts it, with Type "mscreen", and reads its state from
 * the status text, the flow_layout of tag chips and the quilt of result tiles. The first test
 * walks through a short query, a tag's results, opening one result and a search with no hits; the
 * second checks that destroying another search screen leaves the first one working.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.Host;
import testutil.AppTest;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search as the K-screen's menu opens it: the stub's tags as chips, a chip's results, a result opened, the messages. */
public class ActSearchTest extends AppTest {

	@Test
	public void tagsQueriesAndResults() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActSearch.class).putExtra("Type", "mscreen");
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ActSearch act = (ActSearch) Host.launch(ActSearch.class, open);
		ViewGroup flow = (ViewGroup) act.findViewById(R.id.flow_layout);
		// Chips appear in the stub's order, and matching the whole list string also proves there
		// are exactly three.
		assertTrue(Host.until(() -> Host.texts(flow).toString().equals("[Harbour, Lantern, Raga]")));
		TextView status = (TextView) act.findViewById(R.id.n_screen_search_textview);
		// The SearchView is the action view of the toolbar's first menu item.
		SearchView sv = (SearchView) ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView();

		// Two characters fall below the three-character minimum, so the message appears at once.
		sv.setQuery("ab", true);
		assertEquals("Please Enter at least 3 characters", status.getText().toString());

		// The chip at index 1, Lantern, runs its search.
		flow.getChildAt(1).performClick();
		assertTrue(Host.until(() -> status.getText().toString().equals("Search Results for Lantern")));
		// Result tiles sit two levels inside the quilt view.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.n_screen_search_quiltview)).getChildAt(0)).getChildAt(0);
		assertEquals(2, tiles.getChildCount());
		assertTrue(Host.texts(tiles.getChildAt(0)).contains("Lantern Walk"));
		assertTrue(Host.texts(tiles.getChildAt(1)).contains("Paper Lanterns"));
		tiles.getChildAt(1).performClick();
		Intent item = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActMediaItem.class.getName(), item.getComponent().getClassName());
		// The opened screen carries the tapped tile's ActiWid, id 502.
		assertEquals("502", ((ActiWid) item.getSerializableExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID)).sID);

		sv.setQuery("Zebra", true);
		assertTrue(Host.until(() -> status.getText().toString().equals("No Results Found")));
		// With no results the quilt is made INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.n_screen_search_quiltview).getVisibility());
	}

	@Test
	public void theFirstSearchScreenStillSearchesAfterASecondOneClosed() {
		ActSearch act = (ActSearch) Host.launch(ActSearch.class, new Intent(RuntimeEnvironment.getApplication(), ActSearch.class));
		// A second screen runs its whole life and is destroyed before the first one searches.
		Robolectric.buildActivity(ActSearch.class).setup().pause().stop().destroy();
		TextView status = (TextView) act.findViewById(R.id.n_screen_search_textview);
		((SearchView) ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView()).setQuery("Lantern", true);
		assertTrue(Host.until(() -> status.getText().toString().equals("Search Results for Lantern")));
	}
}
