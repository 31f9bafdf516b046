/*
 * Drives ActComments against the stub CMS. Comments arrive in pages as the list is scrolled to its
 * end, and posts go through a dialog whose text field has id 4. The stub records each comment as
 * an array holding the user name at 0 and the text at 2. The tests also cover the registration
 * form for unregistered users, the alert when the server is down, a post made while the first page
 * is still loading, and a reply to a posted comment.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;

import start.Host;
import stub.CmsServer;
import testutil.AppTest;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An item's comments, paged, posted to; the registration form first; the failed fetch. */
public class ActCommentsTest extends AppTest {

	@Test
	public void commentsPagePostAndFail() throws Exception {
		tapTile(openStore(), 0, "Talk: Match Day");
		ActComments act = (ActComments) Host.top;
		ListView lv = (ListView) act.findViewById(R.id.n_sh_comments_qvw);
		assertTrue(Host.until(() -> lv.getCount() == 10 && Host.texts(lv).contains("What a finish!")));

		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
		// The listener is given a touch-scroll state before each selection moves, as a user's
		// scroll would.
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		lv.setSelection(9);
		// The second page holds 2 comments, making 12, and has_More drops to 0.
		assertTrue(Host.until(() -> lv.getCount() == 12));
		assertEquals(0, act.has_More);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Scrolling to the end again must fetch nothing more, so the count stays 12.
		lv.setSelection(11);
		Host.settle(500);
		assertEquals(12, lv.getCount());

		// A blank comment is refused with a toast and not added.
		post(act, "  ");
		assertEquals("You forgot to fill in the comment.", ShadowToast.getTextOfLatestToast());
		post(act, "Nice one");
		// The new comment is in the list at once, so the count is 13 before the server's copy is
		// checked.
		assertEquals(13, lv.getCount());
		lv.setSelection(12);
		assertTrue(Host.until(() -> Host.texts(lv).contains("Nice one")));
		// The stub's list for cm1 has the newest comment first.
		assertTrue(Host.until(() -> "Nice one".equals(cms.comments.get("cm1").get(0)[2])));
		assertEquals(VCMSUser.vUserName, cms.comments.get("cm1").get(0)[0]);

		// With userRegd at 0 the field opens the registration form instead of the dialog. The flag
		// is set back right away.
		VCMSUser.userRegd = 0;
		act.findViewById(R.id.read_cmnt).performClick();
		VCMSUser.userRegd = 1;
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActUserRegForm.class.getName(), next.getComponent().getClassName());

		// The port is kept so the finally block restarts the stub where the app expects it.
		int port = new URL(cms.url()).getPort();
		cms.stop();
		try {
			// A fresh screen for the same intent, with the server down, must show the connection
			// alert.
			Host.launch(ActComments.class, act.getIntent());
			assertTrue(Host.until(() -> "We are unable to connect to the internet!".equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		} finally {
			cms = new CmsServer(port).start();
		}
	}

	/** Types text into the comment dialog the field opens, and presses OK. */
	private static void post(ActComments act, String text) {
		act.findViewById(R.id.read_cmnt).performClick();
		// The dialog's EditText is found by id 4.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(4)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> true);
	}

	@Test
	public void aCommentPostedWhileTheFirstPageLoadsIsShown() throws Exception {
		openStore();
		String url = VCmsConstants.VCMS_URL_CONTENT;
		try (ServerSocket slow = new ServerSocket(0)) { // takes the connection and answers nothing
			VCmsConstants.VCMS_URL_CONTENT = "http://localhost:" + slow.getLocalPort() + "/api/content.php";
			ActComments act = Robolectric.buildActivity(ActComments.class, new Intent().putExtra("CONTENT_WIDGET", "cm1")).setup().get();
			// Waits until the adapter is loading the first page, which the silent server never
			// answers.
			assertTrue(Host.until(() -> act.arrayAdapter.isLoadingData));
			post(act, "Kick-off soon");
			// The post shows at position 0 even though no page has arrived.
			assertEquals("Kick-off soon", act.arrayAdapter.getItem(0).sShortDescr);
			slow.close(); // the pending calls fail and end here, not in the next test
			// Closing the socket makes the pending calls fail, and that failure shows an alert.
			// The settle lets the rest of that work finish inside this test.
			assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			Host.settle(1000);
		} finally {
			VCmsConstants.VCMS_URL_CONTENT = url;
		}
	}

	@Test
	public void aReplyReachesTheServer() {
		ActAptifunInnerTest.openPicks();
		// The group screen is opened first, then the comments for picks-comments are launched
		// directly.
		ActComments act = (ActComments) Host.launch(ActComments.class, new Intent().putExtra("CONTENT_WIDGET", "picks-comments"));
		ListView lv = (ListView) act.findViewById(R.id.n_sh_comments_qvw);
		post(act, "Hello");
		assertTrue(Host.until(() -> lv.getChildAt(0) != null && Host.texts(lv).contains("Hello")));
		// The reply button on the first row opens the same kind of dialog, and the stub must then
		// hold the reply first for that item.
		lv.getChildAt(0).findViewById(R.id.n_itm_reply).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(4)).setText("Agreed");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.until(() -> "Agreed".equals(cms.comments.get("picks-comments").get(0)[2])));
	}
}
