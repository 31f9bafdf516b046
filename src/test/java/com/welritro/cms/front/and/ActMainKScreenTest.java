/*
 * Launches the K-screen and checks that its pager comes to show the stub server's home names and
 * carries five count dots.
 */
package com.welritro.cms.front.and;

import android.view.ViewGroup;

import com.vuclip.store.R;

import org.junit.Test;

import java.util.Arrays;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The K-screen shows the server's home content. */
public class ActMainKScreenTest extends AppTest {

	@Test
	public void theKScreenShowsTheHomeQuiltGalleryAndUser() {
		ActMainKScreen act = (ActMainKScreen) Host.launch(ActMainKScreen.class, null);
		ViewGroup pager = (ViewGroup) act.findViewById(R.id.n_sh_new_pgr1);
		// Host.texts gathers the pager's texts; the check is retried because the content arrives
		// after launch.
		assertTrue(Host.until(() -> Host.texts(pager).containsAll(Arrays.asList("Asha", "Pune", "Desert Run", "Monsoon Song", "Comedy Picks"))));
		// One dot per pager page, five for the stub's home content.
		assertEquals(5, ((ViewGroup) pager.findViewById(R.id.viewPagerCountDots)).getChildCount());
	}
}
