/*
 * Builds an expand command from a parameter map with a url and a custom-close flag but no width or
 * height, runs it, and reads the static controller from MraidHost. The test expects that
 * controller to hold the url, the flag and the full screen size.
 */
package com.evsalin.sdk.lib.and.richmedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An MRAID expand with no size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ExpandCommandTest {

	@Test
	public void expandWithoutSizeFillsTheScreen() {
		Map<String, String> params = new HashMap<>();
		params.put("url", "http://ads.test/creative.html");
		params.put("shouldUseCustomClose", "true");
		// The qualifier sets mdpi, where one dp is one pixel, so the 360x640dp screen gives a
		// width of 360 and a height of 640.
		new ExpandCommand(params, new EvsalinMraidView(RuntimeEnvironment.getApplication())).expand();

		MraidHost.Controller controller = MraidHost.getController();
		assertEquals("http://ads.test/creative.html", controller.sUrl);
		assertEquals(360, controller.iWidth);
		assertEquals(640, controller.iHeight);
		assertTrue(controller.bUseCustomClose);
	}
}
