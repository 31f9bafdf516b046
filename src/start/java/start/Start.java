/*
 * Runs as a plain program. main starts the server, hands its URL to the app through a system
 * property and runs the run test through JUnit. run seeds prefs, launches the app, lets it settle
 * and dumps each window.
 */
package start;

import android.content.Context;

import com.welritro.cms.front.and.ActKarbonnSplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import stub.CmsServer;

/**
 * The start: brings up the stub CMS server, points the app at it (vcms.url), launches the app's
 * launcher under Robolectric with its application class, then prints the screen on top and the
 * texts of each window and saves each window as target/start-N.png.
 * -Dphone=NNNNNNNNNN stands for a number saved by an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

	public static void main(String[] args) throws Exception {
		// The port comes from -Dcms.port and defaults to 8089.
		CmsServer cms = new CmsServer(Integer.getInteger("cms.port", 8089)).start();
		// Set before the test runs, so the app sees the server's URL when it starts.
		System.setProperty("vcms.url", cms.url());
		System.out.println("Stub CMS server on " + cms.url());
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		cms.stop();
		// Exits with 0 on success and 1 on any failure.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty()) {
			// Written before launch, so the app starts as if the number were already saved.
			RuntimeEnvironment.getApplication().getSharedPreferences("MOBILE", Context.MODE_PRIVATE)
					.edit().putString("phoneNumber", phone).commit();
		}
		Host.launch(ActKarbonnSplash.class, null);
		System.out.println("Screen on top: " + Host.top.getClass().getSimpleName());
		List<android.view.View> windows = Host.windows();
		for (int i = 0; i < windows.size(); i++) {
			// Files are numbered from 1, in the order windows() returns them.
			File png = new File("target/start-" + (i + 1) + ".png");
			Host.png(windows.get(i), png);
			System.out.println("Window " + (i + 1) + " (" + png + "): " + Host.texts(windows.get(i)));
		}
	}
}
