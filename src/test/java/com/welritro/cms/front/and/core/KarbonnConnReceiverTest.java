/*
 * Registers a listener for the app's network_status_changed broadcast. It then sends two
 * connectivity changes, first with no active network and then with Wi-Fi connected. The receiver
 * must clear VCmsSDK.cacheKey when the network is gone. It must also rebroadcast a code each time:
 * 2 for no network, then 1 for connected.
 */
package com.welritro.cms.front.and.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A network change tells the screens whether the network is there. */
public class KarbonnConnReceiverTest extends AppTest {

	@Test
	public void aConnectivityChangeBroadcastsTheNetworkStatus() {
		Application app = RuntimeEnvironment.getApplication();
		List<Integer> got = new ArrayList<Integer>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getIntExtra("connected", 0));
			}
		}, new IntentFilter("network_status_changed"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set to a known value so that the clearing can be seen.
		VCmsSDK.cacheKey = "k1";

		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so it is idled before each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", VCmsSDK.cacheKey);

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Two changes give two codes, in the order the changes were sent.
		assertEquals(Arrays.asList(2, 1), got);
	}
}
