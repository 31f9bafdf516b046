package com.evsalin.sdk.lib.exhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActKarbonnSplash;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JsHandler {
	
	String TAG = "JsHandler";
	RelativeLayout phone_layout = null;
	RelativeLayout otp_layout = null;
	EditText mobileNo = null;
	EditText otpNo = null;
	Button verify = null;
	Button submit = null;
	LinearLayout layout_prog = null;
	ProgressBar prog_loading = null;
	String phoneNumber = "";
	String resp = "";
	String status = "";
	String respOtpNumber = "";
	TextView loadtext = null;
	int timecout = 0;
	final Timer timer = new Timer();
	Dialog dialog = null;
	Activity activity = null;
	WebView  webView = null;
	
	public JsHandler(Activity act){
		activity = act; 
	}
	 
	public JsHandler(Activity _activity, WebView _webView){ 
		activity = _activity;
		webView = _webView;
	}
	
	public void jsFnCall(String phonenumber){ 
		if(phonenumber.contains("no") || phonenumber.contains("NO")|| phonenumber.contains("No") || phonenumber.equals("")){ 
			// ask the user for the phone number
			showPhoneNumberDialog();
		} else{
			// store the number and open the next activity
			VCMSUser.mobileNumber = phonenumber;
			SharedPreferences sharedpreferences = activity.getSharedPreferences("MOBILE",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("phoneNumber", phonenumber);
			
			Intent i = new Intent(activity, ActAptifun.class);
			editor.commit();
			activity.startActivity(i);
			activity.finish();
		}
	}
		
	public void showPhoneNumberDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.phonenumber);
		dialog.setCancelable(false);
		phone_layout = (RelativeLayout) dialog.findViewById(R.id.mainlayout);
		otp_layout = (RelativeLayout) dialog.findViewById(R.id.sublayout);
		mobileNo = (EditText) dialog.findViewById(R.id.reg_mobile_no);
		otpNo = (EditText) dialog.findViewById(R.id.otp);

		dialog.show();
		verify = (Button) dialog.findViewById(R.id.verify);
		submit = (Button) dialog.findViewById(R.id.submit);
		layout_prog = (LinearLayout) dialog.findViewById(R.id.layout_prog);
		prog_loading = (ProgressBar) dialog.findViewById(R.id.prog_loading);
		loadtext = (TextView) dialog.findViewById(R.id.loadtext);
	
		verify.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) {
				
				prog_loading.setVisibility(View.VISIBLE);
				loadtext.setVisibility(View.VISIBLE);

				if (validateNumber(mobileNo.getText().toString())) {
					phoneNumber = mobileNo.getText().toString();
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("MSISDN",
							phoneNumber));
					nameValuePairs.add(new BasicNameValuePair("act",
							"VALIDATEMSISDN"));
					VCMSUser.mobileNumber = phoneNumber;
					SharedPreferences sharedpreferences = activity.getSharedPreferences("MOBILE",
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("phoneNumber", phoneNumber);
					editor.commit();

					// a number from an earlier SMS is no OTP for this request
					ActKarbonnSplash.smsOtpNumber = "";
					// the request runs off the UI thread; its answer is handled back on it
					new Thread(new Runnable() {
						public void run() {
							resp = VCmsUtils.sGetOtpStatus(ActKarbonnSplash.otpURl, nameValuePairs, activity);
							activity.runOnUiThread(new Runnable() {
								public void run() {
		
									try {
										JSONObject reader = new JSONObject(resp);
										status = reader.getString("msg");
										respOtpNumber = reader.getString("otp");
									} catch (Exception e) {
										e.printStackTrace();
									}
 
									if(status.contains("success")){
										submit.setOnClickListener(new View.OnClickListener() {
							
											public void onClick(View view) {
												String otpNumber = otpNo.getText().toString();
		
												if (otpNumber.equals("")) {
													showAlert("Enter valid OTP Number");
												}
												else if (otpNumber.equalsIgnoreCase(respOtpNumber)) {
		
													Intent i = new Intent(activity, ActAptifun.class);
													activity.startActivity(i);
													activity.finish();
												} else {
													showAlert("Invalid OTP");
												}
											}
										});
		
										processsmsPart();
		
									} else {
										showAlert("Try again later!");
									}
								}
							});
						}
					}).start();
		
				}
		
			}
		});
	
	}
		
	public void processsmsPart() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

			
				if (!(ActKarbonnSplash.smsOtpNumber.equalsIgnoreCase("")))
				{
					otpNo.setText(ActKarbonnSplash.smsOtpNumber);

					if (respOtpNumber.equals(otpNo.getText().toString())) {
						Intent i = new Intent(activity, ActAptifun.class);
						activity.startActivity(i);
						activity.finish();
						timer.cancel();
						timer.purge();

					} else {
						//Run error flow
						showAlert("Please try again later!");
					}
				} else {
					layout_prog.setVisibility(View.GONE);
					prog_loading.setVisibility(View.GONE);
					loadtext.setVisibility(View.GONE);
					prog_loading.setVisibility(View.GONE);
					phone_layout.setVisibility(View.GONE);
					otp_layout.setVisibility(View.VISIBLE);
				}

			}
		}, 300);
	}

	private boolean validateNumber(String no) {
		boolean res = false;
		String msg = "";
		if (no.length() > 10 || no.length() < 10 || no.equals("")) {
			res = false;
			msg = "Please provide valid mobile number";
			showAlert(msg);
		} else {
			res = true;

		}
		return res;
	}

	public void showAlert(String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		// set title
		alertDialogBuilder.setTitle("Warning");

		alertDialogBuilder
				.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// if this button is clicked, close the dialog
								dialog.dismiss();

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	public void javaFnCall(String jsString){	
		// pass the text as a quoted JS string literal so it cannot break out of the call
		final String webUrl = "javascript:diplayJavaMsg(" + JSONObject.quote(jsString) + ")";
		if(!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {  
	            @Override
	            public void run() {
	            	webView.loadUrl(webUrl);
	            }
	        });	
		}
		
	} 
	
}
