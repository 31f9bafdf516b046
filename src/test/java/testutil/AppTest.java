/*
 * Shared base for Robolectric tests, plus helpers that find views in the home store. tab locates
 * the fragment for a tab index, and tiles digs two layouts into its quilt. find searches a view
 * tree for an exact text. tapTile combines them to tap a tab and then a titled tile. The helpers
 * poll with Host.until because tabs and tiles appear only after network work.
 */
package testutil;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import start.Host;

import stub.CmsServer;

/**
 * Tests of the app's jobs: one stub CMS server for the run, the app pointed at it the way the
 * start does (vcms.url, read by SFApplication), and the SDK singleton made anew for each test's
 * application, as the catalog's registered user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static and created only when null, so every test class in the run shares one server and what
	 * it has recorded.
	 */
	protected static CmsServer cms;
	/** The number of the catalog's registered user, whom each test starts as. */
	protected static final String REGISTERED = "9876543210";

	@BeforeClass
	public static void startCms() throws Exception {
		if (cms == null) cms = new CmsServer(0).start();
		System.setProperty("vcms.url", cms.url());
	}

	@Before
	public void freshSdk() throws Exception {
		// Clearing mInstance by reflection makes getInstance build a new SDK bound to this test's
		// application, not one left from an earlier test.
		Field f = VCmsSDK.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		// Resets the shared static number, since some tests change it, such as the registration
		// test.
		VCMSUser.mobileNumber = REGISTERED;
	}

	/** The home store, once its first tab shows its items. */
	protected static ActAptifun openStore() {
		ActAptifun act = (ActAptifun) Host.launch(ActAptifun.class, null);
		// The wait's result is not checked, so the store is returned even if the wait runs out.
		Host.until(() -> tab(act, 0) != null && tiles(act, 0).getChildCount() > 0);
		return act;
	}

	/** Taps the tile titled title on the store's tab i, as a user does (the tab first); gives the tile. */
	protected static View tapTile(ActAptifun act, int i, String title) {
		// The tab's label is found by its exact text and clicked, so that the tab's fragment gets
		// made.
		find(act.findViewById(R.id.custom_tabs), VCmsSDK.getTabName(i, false).toString()).performClick();
		Host.until(() -> tab(act, i) != null && Host.texts(tiles(act, i)).contains(title));
		ViewGroup tiles = tiles(act, i);
		for (int j = 0; j < tiles.getChildCount(); j++) {
			if (Host.texts(tiles.getChildAt(j)).contains(title)) {
				View tile = tiles.getChildAt(j);
				tile.performClick();
				// Gives the tile's click time to start its screen before the tile is returned.
				Host.settle(300);
				return tile;
			}
		}
		// Reached when no child's texts include the title.
		throw new AssertionError("no tile " + title);
	}

	/** The tiles of the store's tab i (the quilt's inner layout). */
	protected static ViewGroup tiles(ActAptifun act, int i) {
		ViewGroup quilt = (ViewGroup) tab(act, i).findViewById(R.id.n_sh_fragment_quiltView);
		// The quilt's first child holds a layout whose first child holds the tiles.
		return (ViewGroup) ((ViewGroup) quilt.getChildAt(0)).getChildAt(0);
	}

	/** The view of the store's tab i, once it is made. */
	protected static View tab(ActAptifun act, int i) {
		List<Fragment> al = act.getSupportFragmentManager().getFragments();
		// The fragment list may be null, and then no tab is found.
		for (int j = 0; al != null && j < al.size(); j++) {
			if (al.get(j) instanceof ActAptifun.TabFragment && ((ActAptifun.TabFragment) al.get(j)).iFIndex == i) return al.get(j).getView();
		}
		return null;
	}

	/** The first view under v showing text. */
	protected static View find(View v, String text) {
		// The match is exact and on the whole text; the search goes depth first and returns the
		// first hit in child order.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
