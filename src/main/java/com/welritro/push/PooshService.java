/*
 * Each start flags the prefs and runs one pull on a worker thread. The thread fetches and parses
 * the server's push list, stores tracking data per package and posts one notification per entry.
 * It then clears the flag and stops that start. Each notification and its broadcast PendingIntent
 * share an id taken from the push's id attribute.
 */
package com.welritro.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.VCmsLogger;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.core.XMLParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.util.List;

/**
 * Pulls the pending push messages from the content server (act "push") and posts each as a
 * notification whose tap goes to VNotifBroadcastReceiver, then stops. TRACKING names the prefs
 * that keep each pushed app's tracking data (JSON "tacq" and "apk_dwn_url", URL-encoded, under
 * its package), read by VAInstallReceiver. While a pull runs, "pushService"/"sleep" is true, so
 * PooshPullReceiver starts no other.
 */
public class PooshService extends Service {

	public static String TRACKING = "tracking";
	private static final String FILE_TAG = "PooshService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final SharedPreferences state = getSharedPreferences("pushService", 0);
		// commit writes synchronously, so the flag is set before the thread begins.
		state.edit().putBoolean("sleep", true).commit();
		new Thread() {
			@Override
			public void run() {
				try {
					vPull();
				} catch (Exception e) {
					VCmsLogger.getInstance().LogException(FILE_TAG, e);
				}
				// Reached after both success and failure, since the catch above swallows the
				// exception.
				state.edit().putBoolean("sleep", false).commit();
				// Stops the service only if no later start has arrived since this startId.
				stopSelf(startId);
			}
		}.start();
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	private void vPull() throws Exception {
		List<NameValuePair> params = VCmsSDK.getInstance(this).getHttpPostBaseParams();
		params.add(new BasicNameValuePair("act", "push"));
		Document doc = new XMLParser().getDomElement(VCmsUtils.sGetOnlineContent(params, this, 0));
		// An empty reply or unparsable XML ends the pull with nothing posted.
		if (doc == null)
			return;
		NodeList nl = doc.getElementsByTagName("push");
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String sPkg = e.getAttribute("pkg");
			// Tracking is saved only for entries that name a package; a later entry for the same
			// package overwrites it.
			if (sPkg.length() > 0) {
				JSONObject jobj = new JSONObject();
				jobj.put("tacq", URLEncoder.encode(e.getAttribute("tacq"), "UTF-8"));
				jobj.put("apk_dwn_url", URLEncoder.encode(e.getAttribute("apk_dwn_url"), "UTF-8"));
				getSharedPreferences(TRACKING, 0).edit().putString(sPkg, jobj.toString()).commit();
			}
			Intent tap = new Intent(this, VNotifBroadcastReceiver.class);
			// Absent attributes come through as empty strings, as DOM getAttribute returns them,
			// so every extra is non-null.
			for (String sKey : new String[] { "type", "pkg", "clk_url", "track_notif_click" })
				tap.putExtra(sKey, e.getAttribute(sKey));
			String sId = e.getAttribute("id");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.aptifun_icon)
					.setContentTitle(e.getAttribute("title"))
					.setContentText(e.getAttribute("message"))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getBroadcast(this, sId.hashCode(), tap, PendingIntent.FLAG_UPDATE_CURRENT));
			// The same id gives the same request code and notification id. A repeated push
			// therefore replaces the earlier notice, and FLAG_UPDATE_CURRENT refreshes the
			// intent's extras.
			nm.notify(sId.hashCode(), builder.build());
		}
	}
}
