// Stand-in for the carrier-billing library's helpers: alerts, the HTTP call, the stored SIM lookup and ids.
package com.quatadex.similarfunctions;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CommonFunctions {
	// How long (ms) the purchase screen waits for the operator's answer
	public int sleepTimeLocal = 3000;
	private SimDetails mSim = null;

	public void alertDialog(final String sMsg, final Context ctx) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ctx).setMessage(sMsg).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	// Runs the call on its own thread and waits for it: the body, or "" when the call fails
	public String fetchAsyncDataDynamically(final String sUrl, final String sBody, Context ctx, final String sMethod) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws IOException {
				HttpURLConnection con = (HttpURLConnection) new URL(sUrl).openConnection();
				try {
					con.setRequestMethod(sMethod);
					con.setConnectTimeout(30000);
					con.setReadTimeout(30000);
					if (sBody != null && sBody.length() > 0) {
						con.setDoOutput(true);
						OutputStream out = con.getOutputStream();
						out.write(sBody.getBytes("UTF-8"));
						out.close();
					}
					return readAll(con.getInputStream());
				} finally {
					con.disconnect();
				}
			}
		});
		new Thread(task).start();
		try {
			return task.get();
		} catch (Exception e) {
			Log.d("CommonFunctions", "fetch of '" + sUrl + "' failed: " + e.getCause());
			return "";
		}
	}

	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				bos.write(buf, 0, n);
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	// Whether a SIM with this id was stored; saveNum then gives its ids
	public boolean fetchFromDB(Context ctx, String sSimId, String sExtra) {
		DatabaseHandler db = new DatabaseHandler(ctx);
		try {
			mSim = db.getContact(sSimId == null ? "" : sSimId);
		} finally {
			db.close();
		}
		return mSim != null;
	}

	// The ids of the SIM fetchFromDB found, as "poid,mcsid"
	public String saveNum() {
		return mSim == null ? "" : mSim.sPoid + "," + mSim.sMcsid;
	}

	// True when s holds a value: JunoAPI.SaveDb reads s right after a true answer
	public boolean isNull(String s) {
		return s != null && s.length() > 0;
	}

	public String GetSessionId(String sMcsid) {
		return sMcsid + System.currentTimeMillis();
	}
}
