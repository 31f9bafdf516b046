/*
 * Checks the group screen ActAptifunInner and its adapter against the stub catalog. openPicks taps
 * the first tile in the store's first tab and waits for ten rows. rows counts list rows without
 * footers. tap scrolls a row into view before clicking it, since only visible rows exist as
 * children. The tests cover paging a nested group to its end, giving each widget its own row, the
 * loading row, and paging after another instance of the screen is destroyed.
 */
package com.welritro.cms.front.and;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import start.Host;
import testutil.AppTest;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The group screen lists a group's pages and its categories. */
public class ActAptifunInnerTest extends AppTest {

	/** The group screen of the catalog's "Store picks", opened by a tap on its tile in the store. */
	public static ActAptifunInner openPicks() {
		tapTile(openStore(), 0, "Store picks");
		// Host.top is the activity the tap brought to the front.
		ActAptifunInner act = (ActAptifunInner) Host.top;
		assertTrue(Host.until(() -> rows(act) >= 10));
		return act;
	}

	public static int rows(ActAptifunInner act) {
		ListView list = (ListView) act.findViewById(R.id.n_sh_fragment_quiltView);
		// Footer rows are subtracted so the count covers item rows only.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Taps the list row at pos, after scrolling to it. */
	private static void tap(ActAptifunInner act, int pos) {
		ListView list = (ListView) act.findViewById(R.id.n_sh_fragment_quiltView);
		list.setSelection(pos);
		Host.until(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
		// Children are indexed from the first visible position, so pos is shifted by it; for
		// example, pos 12 with first visible 8 is child 4.
		list.getChildAt(pos - list.getFirstVisiblePosition()).performClick();
	}

	@Test
	public void groupTileListsItsPagesToTheLastAndItsCategories() {
		ActAptifunInner picks = openPicks();
		assertEquals("[Highlights]", Host.texts(picks.findViewById(R.id.n_si_new_cat_listview1)).toString());

		tap(picks, 1);
		ActAptifunInner clips = (ActAptifunInner) Host.settle(500);
		assertEquals("picks-clips", clips.wigGroup.sID);
		ListView list = (ListView) clips.findViewById(R.id.n_sh_fragment_quiltView);
		// Selecting the last loaded row asks for the next page: 10 rows, then 20, then 23 when the
		// group has no more.
		for (int n : new int[] {10, 20, 23}) {
			assertTrue(Host.until(() -> rows(clips) == n));
			list.setSelection(n - 1);
		}
		Host.settle(500);
		assertEquals(23, rows(clips));
		// With no more pages the footer is gone and the last child is the final item.
		assertEquals(0, list.getFooterViewsCount());
		View last = list.getChildAt(list.getChildCount() - 1);
		assertTrue(Host.texts(last).contains("Clip 23"));
	}

	/** A recycled row is not reused for another widget; the progress row shows while loading before any list. */
	@Test
	public void eachWidgetGetsItsOwnRowAndLoadingNeedsNoList() {
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (String s : new String[] {"One", "Two"}) {
			ActiWid wig = new ActiWid();
			wig.sTitle = s;
			al.add(wig);
		}
		AdapterAptifunInner adapter = new AdapterAptifunInner(act, al, R.layout.n_view_load_progress);
		ListView list = new ListView(act);
		View one = adapter.getView(0, null, list);
		// The first row is passed back as convertView, and a different view must come back for the
		// second widget.
		View two = adapter.getView(1, one, list);
		assertNotSame(one, two);
		assertTrue(Host.texts(one).contains("One") && Host.texts(two).contains("Two"));

		// With a null list and loading set, the adapter must still give the progress row.
		AdapterAptifunInner loading = new AdapterAptifunInner(act, null, R.layout.n_view_load_progress);
		loading.setIsLoadingData(true);
		assertNotNull(loading.getView(0, null, list));
	}

	@Test
	public void aGroupScreenStillPagesAfterANestedOneClosed() {
		tap(openPicks(), 1);
		ActAptifunInner clips = (ActAptifunInner) Host.settle(500);
		assertTrue(Host.until(() -> rows(clips) == 10));
		// A second screen for the same intent is created and destroyed. The first screen must
		// still load its next page afterwards.
		Robolectric.buildActivity(ActAptifunInner.class, clips.getIntent()).setup().pause().stop().destroy();
		((ListView) clips.findViewById(R.id.n_sh_fragment_quiltView)).setSelection(9);
		assertTrue(Host.until(() -> rows(clips) == 20));
	}
}
