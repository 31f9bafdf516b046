/*
 * Sends campaign tracking GET requests in the background and keeps a pending list of packages
 * whose acquire tracking did not succeed. campaignTracking stores the context in a static field
 * that every TrackingAsyncTask reads, then runs the task with the URL, type and package. The
 * response body goes to onPostExecute, which edits the TRACKING preferences. A success for an
 * acquire call removes the package's stored entry and its pending record; otherwise the package is
 * added to the pending JSON array.
 */
package com.welritro.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpConn {

	/**
	 * Shared by all tasks and overwritten by each campaignTracking call, so a task uses whichever
	 * context was set last.
	 */
	static Context mContext = null;
	SharedPreferences settings = null;

	private String sIMSI = "";
	private String sIMEI = "";
	private String sMCC = "";
	private String sMNC = "";
	private String sAndroidId = "";

	public static void campaignTracking(Context ctx, String turl, String stype,
			String pkg) {
		mContext = ctx;
		TrackingAsyncTask obj = new TrackingAsyncTask();
		obj.execute(turl, stype, pkg);
	}

	private static class TrackingAsyncTask extends
			AsyncTask<String, String, String> {

		protected void onPreExecute() {
		}

		String type = "", pkg = "";

		protected String doInBackground(String... parameters) {
			String response = "";
			try {

				URL url;
				type = parameters[1];
				pkg = parameters[2];
				try {
                    // The device parameters are appended after an ampersand, so the given URL is
                    // expected to carry a query string already; for example, base?cid=1 becomes
                    // base?cid=1&deviceids= followed by the parameters.
                    String sUrl = parameters[0] + "&"+"deviceids="+PooshUtils.getTrackingParameters(mContext);
                    System.out.println("loggggggggggggg"+"  ttttttttt  "+PooshUtils.getTrackingParameters(mContext));
					System.out.println("loggggggggggggg"+"  tracking url::::" + sUrl);
					url = new URL(sUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));

					writer.flush();
					writer.close();
					os.close();

					// Only a 200 reply is read. Any other code, or an exception, leaves the
					// response empty, and onPostExecute never treats an empty response as a
					// success.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream result = conn.getInputStream();
						BufferedReader r = new BufferedReader(
								new InputStreamReader(result));
						StringBuilder res = new StringBuilder();
						String line = null;
						while ((line = r.readLine()) != null) {
							res.append(line);
						}
						response = res.toString();
					}

				} catch (Exception ecp) {
					response = "";
					ecp.printStackTrace();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			SharedPreferences settings = mContext.getSharedPreferences(
					PooshService.TRACKING, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			JSONArray json_array = new JSONArray();
			System.out.println("pppppppppp pending response:::" + pkg + ":::"
					+ result + ":::" + type);
			// Success requires the word success anywhere in the body and a type of exactly
			// acquire. Click tracking passes an empty type and so matches neither branch.
			if (result.contains("success") && type.equals("acquire")) {
				if (settings.contains(pkg)) {
					editor.remove(pkg);
					editor.commit();
					System.out
							.println("pppppppppp pending response after success:::");
					System.out
							.println("pppppppppp pending response pending list:::"
									+ settings.getString("pending", ""));

					try {
						if (settings.contains("pending")) {
							String data = settings.getString("pending", "");
							// Pending is a JSON array of objects with a dpkg field. For example,
							// [{dpkg:a},{dpkg:b}] with pkg a is rewritten as [{dpkg:b}], and every
							// duplicate entry for a is dropped as well.
							JSONArray oldjson = new JSONArray(data);
							// keep every pending entry except the acquired package
							for (int i = 0; i < oldjson.length(); i++) {
								String pendingPkg = oldjson.getJSONObject(i)
										.getString("dpkg");
								if (!pendingPkg.equalsIgnoreCase(pkg)) {
									json_array.put(oldjson.get(i));
								}
							}
							editor.putString("pending", json_array.toString());
							editor.commit();
							System.out
									.println("pppppppppp pending response after pending:::"
											+ settings.getString("pending", ""));
						}
					} catch (Exception exp) {
						exp.printStackTrace();
					}

				}
			} else if ((result == null || result.contains(""))
					&& type.contains("acquire")) {
				try {
					// A package is queued only while its per-package entry still exists. Each
					// failed call appends another record, so repeats can build up until a success
					// clears them all.
					if (settings.contains(pkg)) {
						if (settings.contains("pending")) {
							String data = settings.getString("pending", "");
							JSONArray oldjson = new JSONArray(data);
							for (int i = 0; i < oldjson.length(); i++) {
								json_array.put(oldjson.get(i));

							}
						}
						JSONObject jobj = new JSONObject();
						jobj.put("dpkg", pkg);
						json_array.put(jobj);
						editor.putString("pending", json_array.toString());

						editor.commit();

					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}

			}
		}
	}

}
