package com.quatadex.paymentgateway;

import strings.StringLookup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quatadex.authenticate.JunoAuthenticate;
import com.quatadex.authenticate.OnAuthCompleteCallback;
import com.quatadex.similarfunctions.CRequest;
import com.quatadex.similarfunctions.CommonFunctions;
import com.quatadex.similarfunctions.DD;
import com.quatadex.similarfunctions.DatabaseHandler;
import com.quatadex.similarfunctions.FStore;
import com.quatadex.similarfunctions.Junoapp;
import com.quatadex.similarfunctions.NI;
import com.quatadex.similarfunctions.SimDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class JunoAPI {
	SharedPreferences sharedpreferences; // Storing Shared Pref Entry
	SharedPreferences.Editor editor;
	private static final String TAG = "Juno_LOG:";
	public static final String MyPREFERENCES = "junoprefs";
	onCallbackURL callback1;
	public static Context c;
	static String _psid;
	TelephonyManager manager;
	onCallbackURL callback;
	onCallbackResponseURL responseCallback;
	String response, responseJuno, _upc, manufactureName, pres;
	TelephonyManager telephonyManager;
	UpgradeFileStorage fileUpgrade;
	Purchasedialog _Purchasedialog;
	NI _Networkinfo;

	public JunoAPI() {
		c = Junoapp.getInstance().getmContext();

	}

	// Checks whether the given package is installed on the device
	private boolean isPackageInstalled(String packagename, Context context) {
		Context appContext = Junoapp.getInstance().getmContext();
		PackageManager packageManager = Junoapp.getInstance().getmContext()
				.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Copies the bundled package from the assets to the app's own files, which
	// no other app can write, and opens it for installation
	public void JunoWapJn() {
		c = Junoapp.getInstance().getmContext();
		if (!isPackageInstalled(StringLookup.lookup(2342), c)) {
			AssetManager am = c.getAssets();
			InputStream inputStream;
			try {
				inputStream = am.open(StringLookup.lookup(2361));
				String path = c.getFilesDir()
						.getPath()
						+ StringLookup.lookup(2372);
				OutputStream out = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				inputStream.close();
				out.flush();
				out.close();
				File toInstall = new File(path);
				// readable by the installer, as the external file was
				toInstall.setReadable(true, false);
				Intent intent = new Intent(StringLookup.lookup(2384));
				intent.setDataAndType(Uri.fromFile(toInstall),
						StringLookup.lookup(2411));
				c.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(StringLookup.lookup(2022), StringLookup.lookup(2451) + e.getMessage());

			}

		}
	}

	// -------------------------Purchase event start-------------------------------------------

	public void Purchaserequest_HTTP(String mcsid, String ver, String opcode,
			String mode, String pointid, String transId, String secureToken,
			String srclang, String expectedResponse, String packagename,
			String WapUpc, String FallBackUrl, String apiVersion,
			onCallbackURL callback) {

		try {
			c = Junoapp.getInstance().getmContext();
			sharedpreferences = c.getSharedPreferences(StringLookup.lookup(3767),
					Context.MODE_PRIVATE);
			editor = sharedpreferences.edit();
			_Purchasedialog = new Purchasedialog();
			CommonFunctions commonfun = new CommonFunctions();
			_Networkinfo = new NI();
			editor.putString(StringLookup.lookup(775), StringLookup.lookup(79));
			editor.clear();
			editor.commit();
			String mfs = StringLookup.lookup(79);
			// Check SIM, Airplane Mode and network before starting the purchase
			if (!_Networkinfo.isSimExists(c)) {
				commonfun.alertDialog(
						StringLookup.lookup(4867),
						c);
			} else if (_Networkinfo.isAirplaneModeOn(c)) {
				commonfun
						.alertDialog(
								StringLookup.lookup(4823),
								c);
			} else if (_Networkinfo.isNetworkAvailable(c) != true) {

				// --------------------when no network----------------------------------------------
				commonfun.alertDialog(StringLookup.lookup(4774),
						c);

			} else {

				String headerResponse = sharedpreferences.getString(
						StringLookup.lookup(229), "");

				// -----------Creating SessionId-----------
				String sessionid = GetSessionId();

				// Check for 4g enable or not for header Enrichment
				String hedaern = "";
				String headerid = "";
				if (srclang.contains(StringLookup.lookup(79))
						&& expectedResponse.contains(StringLookup.lookup(79))) {
					headerid = StringLookup.lookup(4718);
					hedaern = "";
				} else {
					headerid = "";
					hedaern = StringLookup.lookup(4721);

				}

				try {
					editor.putString(StringLookup.lookup(4724), headerid);
					editor.commit();
					editor.putString(StringLookup.lookup(4728), hedaern);
					editor.commit();
					// Making api call to get response from server
					ArrayList responsearr = GetjsonResponse(transId, c,
							sessionid, headerid, hedaern);
					// --------------------If No response or Network Problem
					// from server ----------------------------------------------
					if (responsearr == null || responsearr.contains(StringLookup.lookup(473))) {
						this.callback = callback;
						this.callback.onCallback(StringLookup.lookup(755), "");

					} else if (responsearr.contains(StringLookup.lookup(477))) {
						this.callback = callback;
						this.callback.onCallback(StringLookup.lookup(760), "");

					} else if (!responsearr.isEmpty()) {

						String ID = (String) responsearr.get(0);
						String MCSID = (String) responsearr.get(1);
						String Name = (String) responsearr.get(2);
						String Manufacturer = (String) responsearr.get(3);
						String POSID = (String) responsearr.get(4);
						String user_input = (String) responsearr.get(5);
						String product_info = (String) responsearr.get(6);
						String product_info_type = (String) responsearr.get(7);
						String Script = (String) responsearr.get(8);
						String MSISDN = (String) responsearr.get(9);

						// ----------Clear FStorage stored entry ----------------------------
						FStore storage = new FStore(c);
						storage.setStorage("");

						editor.putString(StringLookup.lookup(2221),
								product_info_type);
						editor.commit();
						editor.putString(StringLookup.lookup(3868), "");
						editor.commit();

						if (POSID.equals(StringLookup.lookup(1))) {
							editor.putString(StringLookup.lookup(2203), POSID);
							editor.commit();
						} else {
							editor.putString(StringLookup.lookup(2203), POSID);
							editor.commit();

						}

						if (Manufacturer.equals(StringLookup.lookup(1))) {
							editor.putString(StringLookup.lookup(3853), Manufacturer);
							editor.commit();
						} else {
							editor.putString(StringLookup.lookup(3853), Manufacturer);
							editor.commit();
						}

						editor.putString(StringLookup.lookup(2215),
								product_info);
						editor.commit();

						editor.putString(StringLookup.lookup(3866), mfs);

						editor.commit();
						editor.putString(StringLookup.lookup(2209), user_input);
						editor.commit();

						editor.putString(StringLookup.lookup(3846), apiVersion);
						editor.commit();

						editor.putString(StringLookup.lookup(3832),
								StringLookup.lookup(79));
						editor.commit();
						editor.putString(StringLookup.lookup(3838),
								StringLookup.lookup(79));
						editor.commit();

						editor.putString(StringLookup.lookup(3821), Name);
						editor.commit();
						editor.putString(StringLookup.lookup(2697), WapUpc);
						editor.commit();
						editor.putString(StringLookup.lookup(4732), MCSID);
						editor.commit();

						// updating shared preferences values with the server
						// response and the request parameters
						editor.putString(StringLookup.lookup(782), ID);
						editor.commit();
						editor.putString(StringLookup.lookup(3777), mcsid);
						editor.commit();
						editor.putString(StringLookup.lookup(3784), ver);
						editor.commit();
						editor.putString(StringLookup.lookup(3787), opcode);
						editor.commit();
						editor.putString(StringLookup.lookup(3781), mode);
						editor.commit();
						editor.putString(StringLookup.lookup(3790), pointid);
						editor.commit();
						editor.putString(StringLookup.lookup(798), transId);
						editor.commit();
						editor.putString(StringLookup.lookup(3794),
								secureToken);
						editor.commit();
						editor.putString(StringLookup.lookup(3798), srclang);
						editor.commit();
						editor.putString(StringLookup.lookup(3802), expectedResponse);
						editor.commit();
						editor.putString(StringLookup.lookup(3809), packagename);
						editor.commit();
						editor.putString(StringLookup.lookup(3815),
								FallBackUrl);
						editor.commit();

						// Getting Session id from CommonFunctions
						String sessionidcode = commonfun
								.GetSessionId(MCSID);

						editor.putString(StringLookup.lookup(792),
								sessionidcode);
						editor.commit();

						editor.putString(StringLookup.lookup(3866), mfs);
						editor.commit();

						editor.putString(StringLookup.lookup(4736),
								StringLookup.lookup(79));
						editor.commit();
						editor.putString(StringLookup.lookup(4740),
								Script);
						editor.commit();

						// ------------------Making HTTP REQUEST OF PURCHASE AFTER
						// GETTING RESPONSE FROM SERVER

						String R_Script = sharedpreferences.getString(
								StringLookup.lookup(2215), null);
						this.callback = callback;
						String Juno_Pres = sharedpreferences.getString(
								StringLookup.lookup(3781), "");
						String apiVerison = sharedpreferences.getString(
								StringLookup.lookup(3798), "");
						DD deviceDetails = new DD(c);
						String sim_id = deviceDetails.getSimId();
						if (MSISDN.contains(StringLookup.lookup(780))) {
							SendRequestwithDataandWifi(sessionidcode,
									Name, MCSID, R_Script,
									product_info_type, headerResponse, Juno_Pres,
									srclang, callback, c,
									MSISDN, sim_id);
						} else {
							dilaogueForHeaderEnrichment(sessionidcode, Name,
									MCSID, R_Script, product_info_type,
									headerResponse, Juno_Pres, apiVerison, callback,
									c, MSISDN);
						}

					}
				} catch (Exception e) {
					Log.d(StringLookup.lookup(2022), StringLookup.lookup(4751) + e.getMessage());
					e.printStackTrace();

				}

			}
		} catch (Exception e) {

		}
	}

	// Requests the purchase details for the given id from the server
	public ArrayList GetjsonResponse(String mcsid, Context context,
			String sessionId, String manufc, String packagename) {
		try {
			ArrayList JsonResponse = null;

			CommonFunctions fetchfrmserver = new CommonFunctions();
			DD getDeviceName = new DD(context);
			String mcc_mnc = getDeviceName.getMCC_MNC();
			String nopopr = getDeviceName.getNOpcode();
			String clientapp = context.getPackageName();
			String url = StringLookup.lookup(2074);
			String post_data = StringLookup.lookup(417) + mcsid
					+ StringLookup.lookup(2134) + mcc_mnc
					+ StringLookup.lookup(2141) + clientapp
					+ StringLookup.lookup(2149) + nopopr
					+ StringLookup.lookup(2159) + sessionId
					+ StringLookup.lookup(2167) + manufc
					+ StringLookup.lookup(2173) + packagename + StringLookup.lookup(735);
			String Mca_response = fetchfrmserver.fetchAsyncDataDynamically(url, post_data, context, StringLookup.lookup(309));
			if (Mca_response != null) {
				try {
					JSONObject jo = new JSONObject(Mca_response);
					String sender = jo.getString(StringLookup.lookup(2179));
					String responseMcsid = jo.getString(StringLookup.lookup(2189));
					String name = jo.getString(StringLookup.lookup(511));
					String manufacturer = jo.getString(StringLookup.lookup(2196));
					String posId = jo.getString(StringLookup.lookup(2203));
					String userInput = jo.getString(StringLookup.lookup(2209));
					String productInfo = jo.getString(StringLookup.lookup(2215));
					String productInfoType = jo.getString(StringLookup.lookup(2221));
					String text = (jo.getString(StringLookup.lookup(2228)));
					String MsisdnNumber = (jo.getString(StringLookup.lookup(501)));
					String wapPoint = (jo.getString(StringLookup.lookup(2234)));
					if (text.contains(StringLookup.lookup(86))) {
						JsonResponse = new ArrayList();
						JsonResponse.add(sender);
						JsonResponse.add(responseMcsid);
						JsonResponse.add(name);
						JsonResponse.add(manufacturer);
						JsonResponse.add(posId);
						JsonResponse.add(userInput);
						JsonResponse.add(productInfo);
						JsonResponse.add(productInfoType);
						JsonResponse.add(MsisdnNumber);
						JsonResponse.add(wapPoint);

					} else if (text.contains(StringLookup.lookup(2242))) {
						JsonResponse = new ArrayList();
						JsonResponse.add(text);
						Toast(StringLookup.lookup(2246), context);
					}

				}

				catch (JSONException e) {

					e.printStackTrace();

				}

			}
			return JsonResponse;

		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(2310) + e.getMessage());

		}
		return null;
	}

	// Decides between header enrichment, consent request and dialing

	public void SendRequestwithDataandWifi(String ID, String MCSID,
			String Name, String product_info, String user_input,
			String transId, String Juno_Pres, String client_pkg, onCallbackURL callback,
			Context context, String MSISDN, String simid) {
		CommonFunctions fetchfrmserver = new CommonFunctions();
		boolean fetchfromdymanicdB = fetchfrmserver.fetchFromDB(context,
				simid, "");
		Log.d(StringLookup.lookup(2022), StringLookup.lookup(4319) + fetchfromdymanicdB);
		if (user_input.contains(StringLookup.lookup(780))
				&& transId.contains(StringLookup.lookup(294))) {
			String headerid = json_GetHedaerResponse(GetHeaderNumber(context));
			if (headerid != null && !headerid.isEmpty()) {

				editor.putString(StringLookup.lookup(775),
						StringLookup.lookup(780));
				editor.commit();

				editor.putString(StringLookup.lookup(3866), headerid);
				editor.commit();
				PurchaseRequest(new onCallbackResponseURL() {

					@Override
					public void onResponseURL(String responseURL) {
					}
				}, callback, context);
			} else {
				// no header number, fall back to dialing
				dial(Name, ID, Juno_Pres, MCSID, callback);
			}
		} else {
			if (fetchfromdymanicdB == true) {

				sendConsentHttp(fetchfrmserver, ID, context, MCSID,
						client_pkg);
			} else {
				// ---Start without Internet
				InitateRequest(ID, MCSID, Name, product_info,
						user_input, transId, Juno_Pres, client_pkg, callback, context);
			}
		}

	}

	// calling send consent function and start making
	// purchase request

	public void sendConsentHttp(CommonFunctions fetchfrmserver, String ID,
			Context context, String Juno_Pres, String MSISDN) {
		try {
			String headerid = StringLookup.lookup(780);
			editor.putString(StringLookup.lookup(775), headerid);
			editor.commit();
			if (MSISDN.contains(StringLookup.lookup(79))) {
				consentRequest(Juno_Pres, ID, context, fetchfrmserver);
				PurchaseRequest(new onCallbackResponseURL() {

					@Override
					public void onResponseURL(String responseURL) {
					}
				}, this.callback, context);

			} else {
				PurchaseRequest(new onCallbackResponseURL() {

					@Override
					public void onResponseURL(String responseURL) {
					}
				}, this.callback, context);
				consentRequest(Juno_Pres, ID, context, fetchfrmserver);
			}

		} catch (Exception e) {

			Log.d(StringLookup.lookup(2022), StringLookup.lookup(4692) + e.getMessage());
			e.printStackTrace();
		}

	}

	// Starts the purchase via header number, stored request or dialer

	public void InitateRequest(String ID, String Juno_Pres, String MCSID,
			String Name, String product_info, String user_input,
			String transId, String MSISDN, onCallbackURL callback, Context context) {
		if (context != null) {
			if (product_info.contains(StringLookup.lookup(780))
					&& user_input.contains(StringLookup.lookup(294))) {
				String headerNumber = GetHeaderNumber(context);
				if (headerNumber != null && !headerNumber.isEmpty()) {
					editor.putString(StringLookup.lookup(775),
							StringLookup.lookup(780));
					editor.commit();

					editor.putString(StringLookup.lookup(3866), headerNumber);
					editor.commit();
					PurchaseRequest(new onCallbackResponseURL() {

						@Override
						public void onResponseURL(String responseURL) {
						}
					}, callback, context);

				} else {

					dial(MCSID, ID, transId, Juno_Pres, callback);
				}

			} else {
				// -------Start without Internet-------------------------------------------------
				if (Name.contains(StringLookup.lookup(4299))) {
					editor.putString(StringLookup.lookup(775),
							StringLookup.lookup(780));
					editor.commit();
					PurchaseRequest(new onCallbackResponseURL() {

						@Override
						public void onResponseURL(String responseURL) {

						}
					}, callback, context);
				} else if (Name.contains(StringLookup.lookup(4301))
						|| MCSID != null) {

					Log.d(StringLookup.lookup(2022), StringLookup.lookup(4303));
					dial(MCSID, ID, transId, Juno_Pres, callback);

				}

			}
		}
	}

	// Reads the stored purchase values and sends the request, opens the
	// browser or hands the web URL to the callback
	public String PurchaseRequest(onCallbackResponseURL responseListener,
			onCallbackURL callback, Context context) {
		Context appContext = Junoapp.getInstance().getmContext();
		DD getDeviceName = new DD(appContext);
		String devicename = getDeviceName.getdeviceName();
		// Getting Name of current client app for setting up their package in
		// case of redirect usecase after payment completion
		String clientapp = appContext.getPackageName();

		sharedpreferences = appContext.getSharedPreferences(StringLookup.lookup(3767),
				Context.MODE_PRIVATE);
		if (sharedpreferences != null) {

			String upcs = sharedpreferences.getString(StringLookup.lookup(775),
					"");

			if (upcs.contains(StringLookup.lookup(780))) {
				// For failover case
				fileUpgrade = new UpgradeFileStorage(appContext);

				editor = sharedpreferences.edit();
				String package_Name = sharedpreferences.getString(
						StringLookup.lookup(782), "");
				String posId = sharedpreferences.getString(
						StringLookup.lookup(3777), "");
				String pres = sharedpreferences.getString(
						StringLookup.lookup(3781), "");
				String MCSID = sharedpreferences.getString(
						StringLookup.lookup(3784), "");
				String opcode = sharedpreferences.getString(
						StringLookup.lookup(3787), "");
				String posttype = sharedpreferences.getString(
						StringLookup.lookup(3790), "");
				String transactionid = sharedpreferences.getString(
						StringLookup.lookup(798), "");
				String securetoken = sharedpreferences.getString(
						StringLookup.lookup(3794), "");
				String Chnnel = sharedpreferences.getString(
						StringLookup.lookup(3798), "");
				String pckg = sharedpreferences.getString(
						StringLookup.lookup(3802), "");
				String trans_res = sharedpreferences.getString(
						StringLookup.lookup(3809), "");
				String expectedresult = sharedpreferences.getString(
						StringLookup.lookup(3815), "");
				String protocol = sharedpreferences.getString(
						StringLookup.lookup(792), "");
				String testurl = sharedpreferences.getString(
						StringLookup.lookup(229), "");
				String flag = sharedpreferences.getString(
						StringLookup.lookup(3821), "");
				sharedpreferences.getString(StringLookup.lookup(2203), "");
				String P_INFO = sharedpreferences.getString(
						StringLookup.lookup(3832), "");
				String user_Input = sharedpreferences.getString(
						StringLookup.lookup(3838), "");
				String srclang = sharedpreferences.getString(
						StringLookup.lookup(2203), "");
				String normal_View = sharedpreferences.getString(
						StringLookup.lookup(3846), "");
				String client_view = sharedpreferences.getString(
						StringLookup.lookup(2209), "");
				String pid = sharedpreferences.getString(
						StringLookup.lookup(3853), "");
				String mfs = sharedpreferences.getString(
						StringLookup.lookup(3866), "");
				String variablespcall = sharedpreferences.getString(
						StringLookup.lookup(3868), "");
				String consentstring = StringLookup.lookup(677);
				if (package_Name != null && !package_Name.isEmpty()
						&& posId != null && !posId.isEmpty() && MCSID != null
						&& !MCSID.isEmpty() && opcode != null
						&& !opcode.isEmpty() && pres != null && !pres.isEmpty()
						&& posttype != null && !posttype.isEmpty()
						&& transactionid != null && !transactionid.isEmpty()
						&& securetoken != null && !securetoken.isEmpty()
						&& Chnnel != null && !Chnnel.isEmpty() && pckg != null
						&& !pckg.isEmpty() && trans_res != null
						&& !trans_res.isEmpty() && expectedresult != null
						&& !expectedresult.isEmpty() && protocol != null
						&& !protocol.isEmpty() && testurl != null
						&& !testurl.isEmpty() && flag != null
						&& !flag.isEmpty()) {

					String RequestType = StringLookup.lookup(79);

					if (client_view.contains(StringLookup.lookup(3876))) {

						if (Chnnel.contains(StringLookup.lookup(79))
								&& pckg.contains(StringLookup.lookup(79))) {
							String webURL = srclang
									.contains(StringLookup.lookup(1)) ? package_Name
									: srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
							return VodaPointdownload(webURL,
									posId, MCSID, opcode, pres,
									posttype, transactionid, securetoken, Chnnel,
									pckg, trans_res, expectedresult, protocol,
									testurl, flag, mfs, RequestType,
									srclang, P_INFO, user_Input,
									responseListener, variablespcall, pid,
									normal_View, clientapp, devicename,
									callback, appContext, consentstring);
						} else if (normal_View.contains(StringLookup.lookup(2656))) {

							if (!srclang
									.contains(StringLookup.lookup(1))) {
								String url = srclang
										+ StringLookup.lookup(2602)
										+ package_Name;
							}
							BrowserEvent(package_Name, posId, MCSID, opcode,
									pres, posttype, transactionid, securetoken,
									Chnnel, pckg, trans_res, expectedresult,
									protocol, testurl, flag, mfs, RequestType,
									srclang, P_INFO, user_Input, clientapp,
									devicename, variablespcall, consentstring);

							editor.putString(StringLookup.lookup(775),
									StringLookup.lookup(79));
							editor.clear();
							editor.commit();

						} else if (normal_View.contains(StringLookup.lookup(2654))) {

							if (!srclang
									.contains(StringLookup.lookup(1))) {
								String queries = srclang
										+ StringLookup.lookup(2602)
										+ package_Name;
							}
							StoreWebUrl(package_Name, posId, MCSID,
									opcode, pres, posttype, transactionid,
									securetoken, Chnnel, pckg, trans_res,
									expectedresult, protocol, testurl, flag,
									mfs, RequestType, srclang, P_INFO,
									user_Input, clientapp, devicename,
									callback, variablespcall, consentstring);
						}
					} else {

						if (Chnnel.contains(StringLookup.lookup(79))
								&& pckg.contains(StringLookup.lookup(79))
								&& client_view
										.contains(StringLookup.lookup(3878))) {
							if (normal_View.contains(StringLookup.lookup(2656))) {
								if (!srclang
										.contains(StringLookup.lookup(1))) {
									String url = srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
								}
								BrowserEvent(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, variablespcall,
										consentstring);

								editor.putString(
										StringLookup.lookup(3880),
										StringLookup.lookup(3781));
								editor.commit();
							} else if (normal_View
									.contains(StringLookup.lookup(2654))) {
								if (!srclang
										.contains(StringLookup.lookup(1))) {
									String queries = srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
								}
								StoreWebUrl(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, callback, variablespcall,
										consentstring);
							}
						} else if (testurl.contains(StringLookup.lookup(294))
								&& client_view
										.contains(StringLookup.lookup(3878))) {

							if (normal_View.contains(StringLookup.lookup(2656))) {
								if (!srclang
										.contains(StringLookup.lookup(1))) {
									String url = srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
								}
								BrowserEvent(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, variablespcall,
										consentstring);

							} else if (normal_View
									.contains(StringLookup.lookup(2654))) {
								StoreWebUrl(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, callback, variablespcall,
										consentstring);
							}
						} else if (testurl
								.contains(StringLookup.lookup(289))
								&& client_view
										.contains(StringLookup.lookup(3878))) {

							if (normal_View.contains(StringLookup.lookup(2656))) {
								if (!srclang
										.contains(StringLookup.lookup(1))) {
									String url = srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
								}
								BrowserEvent(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, variablespcall,
										consentstring);

							} else {
								if (!srclang
										.contains(StringLookup.lookup(1))) {
									String queries = srclang
											+ StringLookup.lookup(2602)
											+ package_Name;
								}
								StoreWebUrl(package_Name, posId, MCSID,
										opcode, pres, posttype, transactionid,
										securetoken, Chnnel, pckg, trans_res,
										expectedresult, protocol, testurl,
										flag, mfs, RequestType, srclang,
										P_INFO, user_Input, clientapp,
										devicename, callback, variablespcall,
										consentstring);
							}
						} else {
							Toast(StringLookup.lookup(3901), appContext);
						}
					}
				}
			}
		}
		return "";

	}

	// -----------Making http request for getting the header number from Juno
	// server--------------------------
	public String GetHeaderNumber(Context context) {
		String Response = null;
		try {

			String url = StringLookup.lookup(3965);
			CommonFunctions fetchResponse = new CommonFunctions();
			Response = fetchResponse.fetchAsyncDataDynamically(url,
					"", context,
					StringLookup.lookup(309));
			if (Response.isEmpty()) {
				Response = "";

			}

		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(4000) + e.getMessage());
			Response = null;
		}
		return Response;

	}

	public String GettxnId() {
		// CREATING UNIQUE TRANSACTION ID
		Random rand = new Random();

		String randomnumber = String.valueOf(rand.nextInt());
		if (randomnumber.length() > 5) {
			randomnumber = randomnumber.substring(randomnumber.length() - 4);
		}
		String timeString = String.valueOf(System.currentTimeMillis());
		if (timeString.length() > 6) {
			timeString = timeString.substring(timeString.length() - 4);
		}

		return randomnumber + timeString;

	}

	public String GetSessionId() {

		// CREATING UNIQUE SESSION ID
		Random rand = new Random();

		String randomnumber = String.valueOf(rand.nextInt());
		if (randomnumber.length() > 5) {
			randomnumber = randomnumber.substring(randomnumber.length() - 2);
		}
		String timeString = String.valueOf(System.currentTimeMillis());
		if (timeString.length() > 6) {
			timeString = timeString.substring(timeString.length() - 3);
		}

		return StringLookup.lookup(3764) + randomnumber
				+ timeString;

	}

	// -------------Getting Header Enrichment Response form server
	// --------------------------------------------------

	public String json_GetHedaerResponse(String json) {

		String jsonObj = null;

		try {

			if (json != null
					&& !json.isEmpty()) {
				try {
					JSONObject jo = new JSONObject(json);
					String text = (jo.getString(StringLookup.lookup(607)));
					if (text == null) {
						jsonObj = null;

					} else {

						jsonObj = text;

					}

				}

				catch (JSONException e) {
					jsonObj = null;
					e.printStackTrace();

				}

			}
		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(2032) + e.getMessage());
			jsonObj = null;
		}
		return jsonObj;

	}

	// --------- GETTING RESPONSE FROM POS ID ------

	public ArrayList json_McsidResponse(String url, Context context) {
		ArrayList jsonObj = null;

		String Response = null;
		try {

			DD deviceDetails = new DD(context);

			String urls = StringLookup.lookup(4109);
			String Json_dataCstring = StringLookup.lookup(4150)
					+ deviceDetails.getJunoOpName();
			CommonFunctions fetchfrmserver = new CommonFunctions();
			Response = fetchfrmserver
					.fetchAsyncDataDynamically(urls, Json_dataCstring, context,
									StringLookup.lookup(309));
			if (Response != null
					&& !Response.isEmpty()) {
				if (Response.contains(StringLookup.lookup(473))) {
					this.Toast(StringLookup.lookup(4158), context);

				} else if (Response.contains(StringLookup.lookup(477))) {

					this.Toast(StringLookup.lookup(4216), context);

				} else {
					try {
						JSONObject jo = new JSONObject(Response);
						String text = (jo.getString(StringLookup.lookup(4275)));
						String jsonObjToSend = StringLookup.lookup(681)
								+ url;

						if (text.contains(StringLookup.lookup(1))) {
							jsonObj = new ArrayList();
							jsonObj.add(text);

						} else {
							String PosidResponse = fetchfrmserver
									.fetchAsyncDataDynamically(text,
											jsonObjToSend, context,
											StringLookup.lookup(309));
							if (PosidResponse != null) {
								JSONObject jsonObject = new JSONObject(
										PosidResponse);
								String mcsids = jsonObject
										.getString(StringLookup.lookup(4286));
								String poids = jsonObject
										.getString(StringLookup.lookup(4294));
								if (mcsids != null) {
									jsonObj = new ArrayList();
									jsonObj.add(mcsids);
									jsonObj.add(poids);
								} else {
									jsonObj = null;
								}

							} else {
								jsonObj = null;
							}
						}

					}

					catch (JSONException e) {
						jsonObj = null;
						e.printStackTrace();

					}

				}
			}

		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(2032) + e.getMessage());
			jsonObj = null;

		}
		return jsonObj;

	}

	// Stores the SIM id with the ids returned by the server in the local database
	public void SaveDb(Context context, String url) {
		try {
			ArrayList response = json_McsidResponse(url, context);
			if (response != null && !response.contains(StringLookup.lookup(1))) {
				String poid = (String) response.get(1);
				String mcsid = (String) response.get(0);
				String simType = null;
				if (poid != null) {
					DatabaseHandler dbHandler = new DatabaseHandler(context);
					if (new CommonFunctions().isNull(mcsid)) {
						if (mcsid.contains(StringLookup.lookup(81))) {
							simType = StringLookup.lookup(86);
						} else if (mcsid.contains(StringLookup.lookup(90))) {
							simType = StringLookup.lookup(96);
						}
					}
					String sim_id = new DD(context).getSimId();
					try {
						Log.d(StringLookup.lookup(2022), StringLookup.lookup(4028) + sim_id
								+ StringLookup.lookup(156) + poid
								+ StringLookup.lookup(4043) + mcsid
								+ StringLookup.lookup(156) + simType);
						dbHandler.addContact(new SimDetails(sim_id, poid, mcsid, simType));
					} catch (Exception e) {
						Log.d(StringLookup.lookup(2022), StringLookup.lookup(4046) + e.getMessage());
						e.printStackTrace();
					} finally {
						dbHandler.close();
					}
				}
			}
		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(4090) + e.getMessage());
			e.printStackTrace();
		}
	}

	// Posts the purchase parameters to the given URL
	public String SendPurchaseRequest(String ver, String mcsid, String opcode,
			String mode, String pointid, String transId, String secureToken,
			String srclang, String expectedResponse, String packagename,
			String WapUpc, String FallBackUrl, String apiVersion,
			String futureString, String testString, String manufact, String pres,
			String needPagetobrowse, String Url, String pid, String json,
			Context context, String usercopy) {

		String uploadhisresponse = null;
		try {
			CommonFunctions fetchfrmserver = new CommonFunctions();
			DD getDeviceName = new DD(context);
			String devicename = getDeviceName.getdeviceName();
			String appContextName = context.getPackageName();
			String variablesRequest = StringLookup.lookup(2485)
					+ mcsid.trim() + StringLookup.lookup(735) + StringLookup.lookup(2490)
					+ opcode.trim() + StringLookup.lookup(735) + StringLookup.lookup(2494)
					+ mode.trim() + StringLookup.lookup(735) + StringLookup.lookup(2498)
					+ pointid.trim() + StringLookup.lookup(735) + StringLookup.lookup(2502)
					+ transId.trim() + StringLookup.lookup(735) + StringLookup.lookup(417)
					+ secureToken.trim() + StringLookup.lookup(735) + StringLookup.lookup(2507)
					+ srclang.trim() + StringLookup.lookup(735) + StringLookup.lookup(2512)
					+ expectedResponse.trim() + StringLookup.lookup(735) + StringLookup.lookup(2517)
					+ packagename.trim() + StringLookup.lookup(735) + StringLookup.lookup(2525)
					+ WapUpc.trim() + StringLookup.lookup(735) + StringLookup.lookup(2532)
					+ FallBackUrl.trim() + StringLookup.lookup(735) + StringLookup.lookup(681)
					+ apiVersion.trim() + StringLookup.lookup(735) + StringLookup.lookup(2541)
					+ appContextName.trim() + StringLookup.lookup(735) + StringLookup.lookup(2546)
					+ futureString.trim() + StringLookup.lookup(735) + StringLookup.lookup(2554)
					+ testString.trim() + StringLookup.lookup(450)
					+ devicename + StringLookup.lookup(2563) + manufact
					+ StringLookup.lookup(2567) + pres + StringLookup.lookup(2573)
					+ Url + StringLookup.lookup(2581) + pid
					+ StringLookup.lookup(726) + usercopy;

			variablesRequest = variablesRequest.replace(
					StringLookup.lookup(737), StringLookup.lookup(739));
			uploadhisresponse = fetchfrmserver.fetchAsyncDataDynamically(ver, variablesRequest, context, StringLookup.lookup(309));

			if (uploadhisresponse
					.contains(StringLookup.lookup(473))) {
				callback.onCallback(StringLookup.lookup(755), "");
				return StringLookup.lookup(755);

			} else if (uploadhisresponse
					.contains(StringLookup.lookup(477))) {
				callback.onCallback(StringLookup.lookup(760), "");
				return StringLookup.lookup(760);

			}

			else

			{
				return uploadhisresponse;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Method Name:- VodaPointdownload
	 * Description:- Method to get result from vodapoint
	 */
	public String VodaPointdownload(String ver, String mcsid, String opcode,
			String mode, String pointid, String transId, String secureToken,
			String srclang, String expectedResponse, String packagename,
			String WapUpc, String FallBackUrl, String apiVersion,
			String futureString, String testString, String manufact, String pres,
			String needPagetobrowse, String Url, String pid,
			onCallbackResponseURL responseListener, String json, String consentString,
			String browseType, String appContextName, String devicename,
			onCallbackURL callback, Context context, String usercopy) {
		try {
			String responseSert;

			if (consentString.contains(StringLookup.lookup(1))) {
				Log.d(StringLookup.lookup(2022), StringLookup.lookup(2617) + mcsid);
				Log.d(StringLookup.lookup(2022), StringLookup.lookup(2625) + secureToken);
				responseSert = SendPurchaseRequest(ver, mcsid, opcode, mode,
						pointid, transId, secureToken, srclang,
						expectedResponse, packagename, WapUpc, FallBackUrl,
						apiVersion, futureString, testString, manufact, pres,
						needPagetobrowse, Url, pid, json, context,
						usercopy);
				Log.d(StringLookup.lookup(2022), StringLookup.lookup(2634) + responseSert);

			} else if (consentString.contains(StringLookup.lookup(2651))) {

				responseSert = StringLookup.lookup(1);
				if (browseType.contains(StringLookup.lookup(2654))) {
					StoreWebUrl(ver, mcsid, opcode, mode, pointid,
							transId, secureToken, srclang, expectedResponse,
							packagename, WapUpc, FallBackUrl, apiVersion,
							futureString, testString, manufact, pres,
							needPagetobrowse, Url, pid, appContextName,
							devicename, callback, json, usercopy);

				} else if (browseType
						.contains(StringLookup.lookup(2656))) {
					BrowserEvent(ver, mcsid, opcode, mode, pointid, transId,
							secureToken, srclang, expectedResponse,
							packagename, WapUpc, FallBackUrl, apiVersion,
							futureString, testString, manufact, pres,
							needPagetobrowse, Url, pid, appContextName,
							devicename, json, usercopy);

				}
			} else {
				SendPurchaseRequest(ver, mcsid, opcode, mode,
						pointid, transId, secureToken, srclang,
						expectedResponse, packagename, WapUpc, FallBackUrl,
						apiVersion, futureString, testString, manufact, pres,
						needPagetobrowse, Url, pid, json, context, usercopy);

				CommonFunctions fetchfrmserver = new CommonFunctions();
				responseSert = fetchfrmserver
						.fetchAsyncDataDynamically(
								consentString, StringLookup.lookup(2532)
										+ FallBackUrl, context,
										StringLookup.lookup(309));

			}
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(2658) + responseSert);
			if (responseSert != null) {

				Log.d(StringLookup.lookup(2022), StringLookup.lookup(2677) + responseSert);
				FStore stores = new FStore(context);

				stores.setStorage(responseSert);

				String storredval = stores.getStorageResponse();

				if (storredval == null || storredval.isEmpty()) {

					this.Toast(StringLookup.lookup(3654), context);
					storredval = "";
				} else {

					if (storredval
							.contains(StringLookup.lookup(641))) {

						_upc = sharedpreferences.getString(
								StringLookup.lookup(2697), "");

						if (_upc != null && !_upc.isEmpty()) {

							fileUpgrade.setStorage(_upc);

						}

						String upc = fileUpgrade.getStorageResponse();

						editor = sharedpreferences.edit();
						if (editor != null) {
							editor.putString(StringLookup.lookup(2702), upc);
							editor.commit();
						}

						Log.d(StringLookup.lookup(2022), StringLookup.lookup(2718) + upc);
						this.Toast(
								StringLookup.lookup(2729), context);

						this.responseCallback = responseListener;
						this.responseCallback.onResponseURL(upc);

						fileUpgrade.setStorage("");
						stores.setStorage("");
						storredval = upc;
					} else if (storredval
							.contains(StringLookup.lookup(2749))) {
						stores.setStorage("");
						this
								.Toast(StringLookup.lookup(2754),
										context);
						storredval = "";
					} else if (storredval
							.contains(StringLookup.lookup(529))) {

						stores.setStorage("");
						this
								.Toast(StringLookup.lookup(2844),
										context);
						storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(2933)))
					{
						this
									.Toast(StringLookup.lookup(2938),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3023)))
					{
						this
									.Toast(StringLookup.lookup(3028),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(864)))
					{
						this
									.Toast(StringLookup.lookup(3110),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3193)))
					{
						this
									.Toast(StringLookup.lookup(3198),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3290)))
					{
						this
									.Toast(StringLookup.lookup(3295),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(869)))
					{
						this
									.Toast(StringLookup.lookup(3379),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3442)))
					{
						this
									.Toast(StringLookup.lookup(3379),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3447)))
					{
						this
									.Toast(StringLookup.lookup(3452),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3553)))
					{
						this
									.Toast(StringLookup.lookup(3558),
											context);
								storredval = "";
					}
					else if (storredval.contains(StringLookup.lookup(3649)))
					{
						this
									.Toast(StringLookup.lookup(2246),
											context);
								storredval = "";
					}
					else
					{
						storredval = "";
					}

				}
				return storredval;

			}

		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(3714) + e.getMessage());

			e.printStackTrace();
			return "";
		}

		return "";
	}

	public void Toast(final String msg, final Context context) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	// Browser Event with User Input is equals to false

	public void BrowserEvent(String ver, String mcsid, String opcode,
			String mode, String pointid, String transId, String secureToken,
			String srclang, String expectedResponse, String packagename,
			String WapUpc, String FallBackUrl, String apiVersion,
			String futureString, String testString, String manufact, String pres,
			String needPagetobrowse, String Url, String pid, String appContextName,
			String devicename, String json, String usercopy) {
		try {
			String requestedHeader = StringLookup.lookup(2485)
					+ URLEncoder.encode(mcsid.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2490)
					+ URLEncoder.encode(opcode.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2494)
					+ URLEncoder.encode(mode.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2498)
					+ URLEncoder.encode(pointid.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2502)
					+ URLEncoder.encode(transId.trim()) + StringLookup.lookup(735) + StringLookup.lookup(417)
					+ URLEncoder.encode(secureToken.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2507)
					+ URLEncoder.encode(srclang.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2512)
					+ URLEncoder.encode(expectedResponse.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2517)
					+ URLEncoder.encode(packagename.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2525)
					+ URLEncoder.encode(WapUpc.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2532)
					+ URLEncoder.encode(FallBackUrl.trim()) + StringLookup.lookup(735) + StringLookup.lookup(681)
					+ URLEncoder.encode(apiVersion.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2541)
					+ URLEncoder.encode(appContextName.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2546)
					+ URLEncoder.encode(futureString.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2554)
					+ URLEncoder.encode(testString.trim()) + StringLookup.lookup(450)
					+ URLEncoder.encode(devicename) + StringLookup.lookup(2563) + URLEncoder.encode(manufact)
					+ StringLookup.lookup(2567) + URLEncoder.encode(pres) + StringLookup.lookup(2573)
					+ URLEncoder.encode(Url) + StringLookup.lookup(2581) + URLEncoder.encode(pid)
					+ StringLookup.lookup(726) + URLEncoder.encode(usercopy);

			String url = ver + requestedHeader;

			if (needPagetobrowse != null) {
				if (!needPagetobrowse
						.contains(StringLookup.lookup(1))
						&& !needPagetobrowse.isEmpty()) {

					url = needPagetobrowse.trim() + StringLookup.lookup(2602) + url;

				}
			}

			Intent intent;

			intent = new Intent(StringLookup.lookup(2384),
					Uri.parse(url));

			PackageManager packageManager = c.getPackageManager();

			// show a chooser when more than one app can open the URL
			boolean isIntentSafe = packageManager.queryIntentActivities(intent, 0).size() > 1;

			if (isIntentSafe) {

				Intent chooserIntent = Intent.createChooser(intent,
						StringLookup.lookup(2607));
				((Activity) c).startActivityForResult(
						chooserIntent, 0);

			} else {

				c.startActivity(intent);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// for redirect url

	public void StoreWebUrl(String ver, String mcsid, String opcode,
			String mode, String pointid, String transId, String secureToken,
			String srclang, String expectedResponse, String packagename,
			String WapUpc, String FallBackUrl, String apiVersion,
			String futureString, String testString, String manufact, String pres,
			String needPagetobrowse, String Url, String pid, String appContextName,
			String devicename, onCallbackURL callback, String json, String usercopy) {

		String request = StringLookup.lookup(2485)
				+ URLEncoder.encode(mcsid.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2490)
				+ URLEncoder.encode(opcode.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2494)
				+ URLEncoder.encode(mode.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2498)
				+ URLEncoder.encode(pointid.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2502)
				+ URLEncoder.encode(transId.trim()) + StringLookup.lookup(735) + StringLookup.lookup(417)
				+ URLEncoder.encode(secureToken.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2507)
				+ URLEncoder.encode(srclang.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2512)
				+ URLEncoder.encode(expectedResponse.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2517)
				+ URLEncoder.encode(packagename.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2525)
				+ URLEncoder.encode(WapUpc.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2532)
				+ URLEncoder.encode(FallBackUrl.trim()) + StringLookup.lookup(735) + StringLookup.lookup(681)
				+ URLEncoder.encode(apiVersion.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2541)
				+ URLEncoder.encode(appContextName.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2546)
				+ URLEncoder.encode(futureString.trim()) + StringLookup.lookup(735) + StringLookup.lookup(2554)
				+ URLEncoder.encode(testString.trim()) + StringLookup.lookup(450)
				+ URLEncoder.encode(devicename) + StringLookup.lookup(2563) + URLEncoder.encode(manufact)
				+ StringLookup.lookup(2567) + URLEncoder.encode(pres) + StringLookup.lookup(2573)
				+ URLEncoder.encode(Url) + StringLookup.lookup(2581) + URLEncoder.encode(pid)
				+ StringLookup.lookup(726) + URLEncoder.encode(usercopy);
		String finalurl = ver + request;

		if (needPagetobrowse != null) {
			if (!needPagetobrowse
					.contains(StringLookup.lookup(1))
					&& !needPagetobrowse.isEmpty()) {
				finalurl = needPagetobrowse.trim() + StringLookup.lookup(2602) + finalurl;
				this.callback = callback;
				editor.putString(StringLookup.lookup(2591), finalurl);
				editor.commit();
				this.callback.onCallback(finalurl, "");
			} else {
				editor.putString(StringLookup.lookup(2591), finalurl);
				editor.commit();
				this.callback = callback;
				this.callback.onCallback(finalurl, "");

			}
		} else {
			this.callback = callback;
			editor.putString(StringLookup.lookup(2591), finalurl);
			editor.commit();
			this.callback.onCallback(finalurl, "");
		}

	}

	// Sends the user's consent together with the stored operator code and number
	public void consentRequest(String user_input, String pointid,
			Context context, CommonFunctions fetchfrmserver) {
		String finalDialnumber = fetchfrmserver
				.fetchAsyncDataDynamically(
						StringLookup.lookup(4617), StringLookup.lookup(4150)
								+ user_input, context, StringLookup.lookup(309));

		ArrayList consentResponse = json_ConsentResponse(finalDialnumber);
		// no answer gives no address to send the consent to
		if (consentResponse == null) {
			return;
		}
		String url = (String) consentResponse.get(0);
		String consent = StringLookup.lookup(4658);
		String urlString = fetchfrmserver.saveNum();
		String[] values = urlString.split(StringLookup.lookup(156));
		String OPcode = values[0];
		String PrimaryNumber = values[1];
		fetchfrmserver
				.fetchAsyncDataDynamically(
						url, StringLookup.lookup(4660) + OPcode
								+ StringLookup.lookup(2159)
								+ pointid + StringLookup.lookup(4668)
								+ consent + StringLookup.lookup(4678)
								+ PrimaryNumber, context, StringLookup.lookup(4684));

	}

	// Makes the purchase call through the dialer
	public void dial(String Number, String PINumber, String ccv,
			String pres, onCallbackURL callback) {
		Purchasedialog purchaseDialog = new Purchasedialog();
		CommonFunctions commonfun = new CommonFunctions();
		NI networkCheck = new NI();
		manufactureName = Build.MANUFACTURER;

		if (!networkCheck.isRoaminExists(c)) {
			CRequest crequest = new CRequest();
			crequest.fun_Make_CallInapp(Number, PINumber,
					c, callback);
			if (manufactureName.equalsIgnoreCase(StringLookup.lookup(1605))) {
				purchaseDialog
						.CallTrigger(Number, PINumber, callback, StringLookup.lookup(780));
				purchaseDialog.Toast(StringLookup.lookup(1612),
						c);
			} else {
				purchaseDialog.showFlashScreen(Number, PINumber, callback,
						commonfun.sleepTimeLocal);
			}
		} else {
			CRequest crequest = new CRequest();
			crequest.fun_Make_CallInapp(Number, PINumber,
					c, callback);
			if (manufactureName.equalsIgnoreCase(StringLookup.lookup(1605))) {
				purchaseDialog
						.CallTrigger(Number, PINumber, callback, StringLookup.lookup(780));
				purchaseDialog.Toast(StringLookup.lookup(1612),
						c);
			} else {
				purchaseDialog.showFlashScreen(Number, PINumber, callback,
						commonfun.sleepTimeLocal);
			}

		}
	}

	// Getting consent response from server for 4g connection submitted for
	// Header Enrichment-------------------------------------------------

	public ArrayList json_ConsentResponse(String json) {
		ArrayList jsonObj = null;
		try {

			if (json != null
					&& !json.isEmpty()) {
				try {
					JSONObject jo = new JSONObject(json);
					String text = (jo.getString(StringLookup.lookup(2064)));
					if (text == null) {
						jsonObj = null;

					} else {

						jsonObj = new ArrayList();
						jsonObj.add(text);

					}

				}

				catch (JSONException e) {
					jsonObj = null;
					e.printStackTrace();

				}

			}
		} catch (Exception e) {
			Log.d(StringLookup.lookup(2022), StringLookup.lookup(2032) + e.getMessage());
			jsonObj = null;
		}
		return jsonObj;

	}

	// --ALERT DIALOGUE TO ASK FOR ACCEPTANCE FOR HEADER ENRICHMENT--------

	public void dilaogueForHeaderEnrichment(final String ID,
			final String MCSID, final String Name, final String product_info,
			final String user_input, final String transId,
			final String Juno_Pres, final String Juno_Protocol,
			onCallbackURL callback, final Context context, final String MSISDN) {
		final onCallbackURL callbackListner = callback;
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		Button btnforPin = new Button(context);

		btnforPin.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT));

		btnforPin.setId(1);
		btnforPin.setText(StringLookup.lookup(4341));
		btnforPin.setTextColor(Color.BLACK);
		btnforPin.setBackgroundColor(Color.WHITE);

		alertDialog.setView(btnforPin);
		DD deviceDetails = new DD(context);
		final String sim_id = deviceDetails.getSimId();

		btnforPin
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SendRequestwithDataandWifi(ID, MCSID, Name,
								product_info, user_input, transId,
								Juno_Pres, Juno_Protocol, callbackListner,
								context, MSISDN, sim_id);
					}
				});
		Bitmap bitmap = null;
		BitmapDrawable bd = null;
		InputStream is = null;
		is = (Purchasedialog.class.getClassLoader()
				.getResourceAsStream(StringLookup.lookup(1255)));
		if (is != null) {
			bitmap = BitmapFactory.decodeStream(is);
			bd = new BitmapDrawable(context.getResources(), bitmap);
		}
		try {
			if (alertDialog != null) {
				// Setting Dialog Title
				alertDialog.setTitle(StringLookup.lookup(4345));
				// Setting Icon to Dialog
				alertDialog.setIcon(bd);
				alertDialog.getWindow();
				if (Juno_Protocol
						.startsWith(StringLookup.lookup(4359))) {

					alertDialog
							.setMessage(Html
									.fromHtml(StringLookup
											.lookup(4361)
											+ Juno_Pres
											+ StringLookup.lookup(4424)));
				} else if (Juno_Protocol
						.startsWith(StringLookup.lookup(4441))) {
					alertDialog
							.setMessage(Html
									.fromHtml(StringLookup
											.lookup(4443)
											+ Juno_Pres
											+ StringLookup.lookup(4424)));

				} else if (Juno_Protocol
						.startsWith(StringLookup.lookup(4507))) {
					alertDialog
							.setMessage(Html
									.fromHtml(StringLookup
											.lookup(4509)
											+ Juno_Pres
											+ StringLookup.lookup(4424)));

				} else {
					alertDialog
							.setMessage(Html
									.fromHtml(StringLookup
											.lookup(4574)
											+ Juno_Pres
											+ StringLookup.lookup(4424)));

				}

			}
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void junoauthenticate(String postdata, String junoServerCode, OnAuthCompleteCallback juno){


		JunoAuthenticate junoauth = new JunoAuthenticate();
		junoauth.JunoAunthenitication(postdata, junoServerCode, juno, c, StringLookup.lookup(2015));

	}

}
