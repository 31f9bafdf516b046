/*
 * Checks the home store ActAptifun against the stub CMS. The tests cover starting from the splash
 * with a saved phone number, the retry panel when the server URLs point at a closed port, and
 * reloading on connectivity broadcasts. They also cover paging in the New tab, the language
 * switch, the lazy list adapter, and two DoActListener actions. VCmsConstants and VCMSUser are
 * static and shared by all tests, so a test that changes them sets them back.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.QuiltView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import start.Host;
import testutil.AppTest;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home store shows the server's tabs and their items. */
public class ActAptifunTest extends AppTest {

	@Test
	public void theStartOpensTheStoreWithItsTabsAndItems() {
		// The splash activity is launched with a phone number already saved under the MOBILE
		// preferences, and the test expects it to end on the store.
		RuntimeEnvironment.getApplication().getSharedPreferences("MOBILE", Context.MODE_PRIVATE).edit()
				.putString("phoneNumber", "9876543210").commit();
		// Host.launch returns the activity things settle on, here the store, hence the cast.
		ActAptifun act = (ActAptifun) Host.launch(ActKarbonnSplash.class, null);
		assertTrue(Host.until(() -> Host.texts(tab(act, 0)).contains("Desert Run")));
		assertTrue(Host.texts(act.findViewById(R.id.custom_tabs)).containsAll(Arrays.asList("Home", "Videos", "New", "Top", "Apps & Games", "Music")));
		assertTrue(Host.texts(tab(act, 0)).containsAll(Arrays.asList("Monsoon Song", "Pocket Notes", "Star Racer", "Comedy Picks")));

		find(act.findViewById(R.id.custom_tabs), "Apps & Games").performClick();
		// Tab 4 is "Apps & Games", counted from Home at 0.
		assertTrue(Host.until(() -> Host.texts(tab(act, 4)).contains("Trip Planner")));
	}

	@Test
	public void aServerThatIsDownGivesTheRetryPanelAndTheNetworkBackReloads() throws Exception {
		String url = VCmsConstants.VCMS_URL_CONTENT, base = VCmsConstants.VCMS_URL_BASE;
		try (ServerSocket closed = new ServerSocket(0)) {
			// Both the base and the content URL point at a port nothing listens on.
			VCmsConstants.VCMS_URL_BASE = "localhost:" + closed.getLocalPort();
			VCmsConstants.VCMS_URL_CONTENT = "http://" + VCmsConstants.VCMS_URL_BASE + "/api/content.php";
		}
		ActAptifun act = (ActAptifun) Host.launch(ActAptifun.class, null);
		View panel = act.findViewById(R.id.layout_no_network);
		assertTrue(Host.until(panel::isShown));
		assertEquals("oops! Try Again.", ((TextView) act.findViewById(R.id.error_textView2)).getText().toString());

		find(panel, "Retry").performClick();
		// The tap hides the panel at once, and it shows again when the retried fetch fails.
		assertFalse(panel.isShown());
		assertTrue(Host.until(panel::isShown));

		// The network goes and comes back: the store loads again by itself
		VCmsConstants.VCMS_URL_CONTENT = url;
		VCmsConstants.VCMS_URL_BASE = base;
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.settle(300);
		// While no network is reported the panel stays up and no reload happens.
		assertTrue(panel.isShown());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Host.until(() -> !panel.isShown() && tab(act, 0) != null && Host.texts(tab(act, 0)).contains("Desert Run")));
	}

	@Test
	public void theNewTabPagesOnUntilTheServerHasNoMore() {
		ActAptifun act = (ActAptifun) Host.launch(ActAptifun.class, null);
		Host.until(() -> tab(act, 2) != null);
		find(act.findViewById(R.id.custom_tabs), "New").performClick();
		// The quilt view holds a scroll view whose first child holds the tile container.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) ((QuiltView) tab(act, 2).findViewById(R.id.n_sh_fragment_quiltView)).getChildAt(0)).getChildAt(0);
		assertTrue(Host.until(() -> tiles.getChildCount() == 10));
		// Each scroll to the bottom asks for a further page. The first gives 14 tiles, 10 plus 4,
		// and the second leaves 14 because the server has no more.
		for (int iPage : new int[] {14, 14}) {
			ScrollView sv = (ScrollView) tiles.getParent();
			sv.scrollTo(0, tiles.getHeight());
			Host.settle(500);
			assertEquals(iPage, tiles.getChildCount());
		}
		assertTrue(Host.texts(tab(act, 2)).containsAll(Arrays.asList("City Lights", "Trip Planner", "Nature Films")));
		// hasmore_new at 0 shows the store recorded that paging ended.
		assertEquals(0, act.hasmore_new);
	}

	@Test
	public void theLanguageSwitchBringsTheStoreBackInArabic() {
		ActAptifun act = (ActAptifun) Host.launch(ActAptifun.class, null);
		act.popupMenu(act.findViewById(R.id.toolbar));
		Host.settle(300);
		ListView rows = (ListView) act.popupWindow.getContentView();
		// Row 2 of the popup is the language switch, after which the store reloads its tabs with
		// Arabic labels.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertTrue(Host.until(() -> tab(act, 0) != null && Host.texts(tab(act, 0)).contains("Desert Run")));
		assertTrue(Host.texts(act.findViewById(R.id.custom_tabs)).contains("الرئيسية"));
		// Reset so later tests get the default language.
		VCMSUser.userLanguage = "";
	}

	/** The tabs' lazy list: a recycled row is not reused for another widget; an empty list shows its no-item row. */
	@Test
	public void aLazyListGivesEachWidgetItsOwnRowAndAnEmptyOneItsNoItemRow() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (String s : new String[] {"One", "Two"}) {
			ActiWid wig = new ActiWid();
			wig.sTitle = s;
			al.add(wig);
		}
		AdapterLazyApti adapter = new AdapterLazyApti(act, al, R.layout.n_view_load_progress);
		ListView list = new ListView(act);
		View one = adapter.getView(0, null, list);
		View two = adapter.getView(1, one, list);
		assertNotSame(one, two);
		assertTrue(Host.texts(one).contains("One") && Host.texts(two).contains("Two"));

		AdapterLazyApti empty = new AdapterLazyApti(act, new ArrayList<ActiWid>(), R.layout.n_view_load_progress);
		// An empty list gives one row carrying the no-item text.
		assertEquals("[No items found]", Host.texts(empty.getView(0, null, list)).toString());
	}

	@Test
	public void aRestoreResultIsShownAndItsWaitEnds() {
		ActAptifun act = openStore();
		// Shows the wait dialog that action 110 must close.
		act.showLoadingprog();
		// Action 110 with null data must dismiss restoreDlg and show the restore toast.
		act.DoActListener.onAction(110, null);
		assertTrue(Host.until(() -> !act.restoreDlg.isShowing()));
		assertEquals("sucessfully restored all trasactions!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFetchFailingAfterTheQuitIsLetGo() {
		ActAptifun act = openStore();
		act.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The quit dialog's positive button finishes the store.
		assertTrue(Host.until(act::isFinishing));
		// Action 105 arriving after the store finished must pass without an exception. The settle
		// lets anything it posted run here.
		act.DoActListener.onAction(105, null);
		Host.settle(300);
	}
}
