/*
 * Follows a push from boot to install. The boot broadcast starts PooshService, which fetches from
 * the CmsServer, posts one notification and stops itself; tapping the notification reports a click
 * and opens the app's page. Install tracking keeps per-package data and a pending list in the
 * TRACKING preferences. The report stays pending while the server is down and is sent on a later
 * install broadcast once the server is back. Other tests cover the store sending its push id and
 * the pull receiver releasing its wake lock.
 */
package com.welritro.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.core.VCMSUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import start.Host;
import stub.CmsServer;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pushes pulled at boot, the tap and install tracking, push registration. */
public class PooshServiceTest extends AppTest {

	@Test
	public void bootPullsThePushWhoseTapAndInstallAreTracked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = "com.example.cricketlive";
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(PooshService.class.getName(), svc.getComponent().getClassName());
		// The service is built from the intent the boot receiver started, then run with start id
		// 1.
		PooshService service = Robolectric.buildService(PooshService.class, svc).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service stops itself once the fetch and the notification are done.
		assertTrue(Host.until(() -> shadowOf(service).isStoppedBySelf()));
		assertEquals(1, shadowOf(nm).size());

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		n.contentIntent.send();
		assertTrue(Host.until(() -> cms.hits.containsKey("click " + pkg)));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/apps/cricketlive", view.getDataString());

		SharedPreferences tracking = app.getSharedPreferences(PooshService.TRACKING, 0);
		// Robolectric keeps only the actions of a manifest filter, so a broadcast with data reaches
		// the receiver only by its name.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)).setClass(app, VAInstallReceiver.class);
		// The port is kept so the server can be restarted on the same URL after the outage.
		int port = new URL(cms.url()).getPort();
		// With the server down, the install report cannot be sent and stays in the pending list.
		cms.stop();
		try {
			app.sendBroadcast(added);
			assertTrue(Host.until(() -> tracking.getString("pending", "").contains(pkg)));
		} finally {
			cms = new CmsServer(port).start();
		}

		// The stored apk_dwn_url is URL-encoded; the cached file is named here from the hash of
		// the decoded URL plus .apk, under FCache's save path.
		String apk = URLDecoder.decode(new JSONObject(tracking.getString(pkg, "")).getString("apk_dwn_url"), "UTF-8");
		File cached = new File(FCache.getSavePath(app) + apk.hashCode() + ".apk");
		assertTrue(cached.createNewFile());
		// The second install broadcast comes with the server back. It sends one acquire hit,
		// removes the package's record, empties the pending list and deletes the cached APK.
		app.sendBroadcast(added);
		assertTrue(Host.until(() -> !tracking.contains(pkg)));
		assertEquals(1, (int) cms.hits.get("acquire " + pkg));
		assertEquals("[]", tracking.getString("pending", ""));
		assertFalse(cached.exists());
	}

	@Test
	public void theStoreSendsThePushIdTheClientGave() {
		Host.launch(ActAptifun.class, new Intent());
		// A push id is set as soon as the store starts, and the server records it later.
		assertTrue(VCMSUser.gcmRegID.length() > 0);
		assertTrue(Host.until(() -> cms.pushIds.containsValue(VCMSUser.gcmRegID)));
	}

	@Test
	public void pullReceiverReleasesItsWakeLockOnAnIntentWithoutAction() {
		Application app = RuntimeEnvironment.getApplication();
		// An intent with no action is sent straight to the receiver by class; even so, the latest
		// wake lock must end up released.
		app.sendBroadcast(new Intent().setClass(app, PooshPullReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
