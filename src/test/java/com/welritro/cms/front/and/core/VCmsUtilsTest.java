/*
 * The first test opens the picks screen and taps its first tile to reach the highlights screen. It
 * checks that every row kind shows its text and that the ad row ends up with the logo image. It
 * also checks that the whole screen draws without error. The second test runs
 * VCmsUtils.sGetOtpStatus against a local HTTP server that always redirects to itself, and expects
 * an empty answer within six requests. VCMSUser.vUserName is static, so it is set for the first
 * test and reset afterwards.
 */
package com.welritro.cms.front.and.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.vuclip.store.R;
import com.welritro.cms.front.and.ActAptifunInner;
import com.welritro.cms.front.and.ActAptifunInnerTest;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen holding each kind of row draws each row's own text or image. */
public class VCmsUtilsTest extends AppTest {

	@Test
	public void everyKindOfRowShowsItsOwnTextOrImage() {
		ActAptifunInner picks = ActAptifunInnerTest.openPicks();
		VCMSUser.vUserName = "Ravi"; // over the name the store's answer set
		try {
			// The first tile sits two layouts below the list's first child.
			ViewGroup tiles = (ViewGroup) ((ViewGroup) ((ViewGroup) picks.findViewById(R.id.n_si_new_cat_listview1)).getChildAt(0)).getChildAt(0);
			tiles.getChildAt(0).performClick();
			ActAptifunInner highlights = (ActAptifunInner) Host.settle(500);
			View quilt = highlights.findViewById(R.id.n_si_new_cat_listview1);
			// The test waits for the no-items row as a sign that all rows have been built.
			assertTrue(Host.until(() -> Host.texts(quilt).contains("No items found")));
			List<String> texts = Host.texts(quilt);
			for (String s : new String[] {"This week", "All clips", "Top picks", "Top One", "Top Three", "You may also like",
					"Morning Song", "New clips every Friday", "Videos play best on Wi-Fi", "Asha", "Loved the ocean trailer!",
					"Ravi", "Editor's choice", "Subscribe for unlimited clips"}) {
				assertTrue(s + " in " + texts, texts.contains(s));
			}
			ViewGroup rows = (ViewGroup) ((ViewGroup) quilt).getChildAt(0);
			// The ad's image view is the first child of the fifth child of the first row.
			ImageView ad = (ImageView) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(4)).getChildAt(0);
			// Picasso hands its results over in timed batches
			assertTrue(Host.until(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
				return image(ad) == R.drawable.vuclip_logo;
			}));
			View screen = highlights.getWindow().getDecorView();
			// Draws the whole window into a bitmap so that every row's drawing code runs; the only
			// check is that no exception is thrown.
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		} finally {
			// Resets the shared static name so that later tests start from Guest.
			VCMSUser.vUserName = "Guest";
		}
	}

	/**
	 * Gives the resource id a bitmap drawable was made from, and 0 when the drawable is not a
	 * BitmapDrawable or there is none.
	 */
	static int image(ImageView iv) {
		Drawable d = iv.getDrawable();
		return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() : 0;
	}

	@Test
	public void aServerRedirectingToItselfGivesAnEmptyAnswerAfterAFewHops() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		String sUrl = "http://localhost:" + server.getAddress().getPort() + "/otp";
		AtomicInteger hits = new AtomicInteger();
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			ex.getResponseHeaders().add("Location", sUrl);
			// A length of -1 sends the 302 with no body.
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.start();
		try {
			assertEquals("", VCmsUtils.sGetOtpStatus(sUrl, new ArrayList<NameValuePair>(), RuntimeEnvironment.getApplication()));
			// Six hits allow the first request plus the redirects followed before the call gives
			// up.
			assertTrue(hits.get() <= 6);
		} finally {
			// A delay of 0 stops the server at once.
			server.stop(0);
		}
	}
}
