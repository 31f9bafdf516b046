/*
 * Shows one web page whose address and toolbar title come from the launching intent, with a
 * spinner tracking page loads and an optional subscription banner. onCreate reads the extras,
 * builds the views and starts the load. onResume decides from the shared VCMSUser and VCmsSDK
 * state whether the banner shows. Back and the toolbar home button both run LongOperationSub,
 * which shows the progress dialog, asks the SDK for the user status off the main thread, and then
 * finishes the activity, setting result code 300 only when that call returned true.
 */
package com.welritro.cms.front.and;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.LicenseType;
import com.vuclip.store.R;

import java.util.Map;

public class ActWebview extends ActionBarActivity 
{
	Context mContext = null;
	private WebView myWebView;
	private ProgressBar prog_loading = null;
	public static final String EXTRA_CONTENT_URL = "CONTENT_URL";
	public static final String EXTRA_CONTENT_TITLE = "CONTENT_TITLE";
	/**
	 * Both default to empty, so the equalsIgnoreCase check in onCreate and the toolbar title still
	 * work when the extras are missing.
	 */
	private String sURL = "";
	private String sTitle = "";
	VCmsSDK msdk = null;
	/**
	 * Promotion banner and its label; onResume shows or hides them, and a tap on the banner opens
	 * the subscription screen.
	 */
	public FrameLayout subscribe_store = null;
	public TextView subscribe_store_txt = null;
	ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try 
        {
			// Both extras must be present; if either is missing neither is taken, so no page loads
			// and the toolbar title stays empty.
			if (getIntent() != null && getIntent().getStringExtra(EXTRA_CONTENT_URL) != null && getIntent().getStringExtra(EXTRA_CONTENT_TITLE) != null) 
			{
				sURL = getIntent().getStringExtra(EXTRA_CONTENT_URL);
				sTitle = getIntent().getStringExtra(EXTRA_CONTENT_TITLE);
			}
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        // The layout must be in place before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.act_webview);
        
        dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");
        
        subscribe_store = (FrameLayout)findViewById(R.id.subscribe_store);
        subscribe_store_txt = (TextView)findViewById(R.id.subscribe_store_txt);
        
       mContext = getApplicationContext();
       msdk = VCmsSDK.getInstance(getApplicationContext());
       prog_loading = (ProgressBar)findViewById(R.id.prog_loading);
       // Runs after the extras are read, since the toolbar takes its title from sTitle.
       setupActionBar();
       myWebView = (WebView) findViewById(R.id.webView1);
       myWebView.getSettings().setJavaScriptEnabled(true);
       myWebView.getSettings().setLoadWithOverviewMode(true);
       myWebView.getSettings().setUseWideViewPort(true);
       // With this client set, followed links load inside this WebView instead of being handed to
       // another app, and page events drive the spinner.
       myWebView.setWebViewClient(new MyWebViewClient());
       
       subscribe_store.setOnClickListener(new View.OnClickListener() 
       {
			@Override
			public void onClick(View v) 
			{
				// Request code 100 identifies this launch when the subscription screen returns a
				// result.
				Intent in_subscribe = new Intent(ActWebview.this,ActSubscription.class);
				ActWebview.this.startActivityForResult(in_subscribe, 100);	
				
			}
	   });
       
      
      // An empty URL means nothing to load, so the spinner keeps its layout default visibility.
      if(!sURL.equalsIgnoreCase(""))
      {
    		  myWebView.loadUrl(sURL);
    		  prog_loading.setVisibility(View.VISIBLE);
      }
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	// The banner is considered only when activeSubList is non-null but empty and at least one
    	// license is known. Each license whose slicPromote is "true" (any case) then shows the
    	// banner with its sText, so with several promoted licenses the last one iterated sets the
    	// text. If none is promoted, the views keep whatever visibility they already had.
    	if(VCMSUser.activeSubList!=null && VCMSUser.activeSubList.equalsIgnoreCase("") && VCmsSDK.mLicenseList.size()>0)
    	{
    			for (Map.Entry<String, LicenseType> entry : VCmsSDK.mLicenseList.entrySet()) 
        	    {
    				LicenseType ll = entry.getValue();
    				if(ll.slicPromote.equalsIgnoreCase("true"))
    				{
    					subscribe_store.setVisibility(View.VISIBLE);
	    		        subscribe_store_txt.setVisibility(View.VISIBLE);
	    		        subscribe_store_txt.setText(ll.sText);
    				}
        	    }	
        }else
        {
        	// Any other state, including a null activeSubList or an empty license list, hides the
        	// banner.
        	subscribe_store.setVisibility(View.GONE);
    		subscribe_store_txt.setVisibility(View.GONE);
        }
    	
    }
	/**
	 * Back is consumed here. The activity closes once the status check has ended.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
	    // Back refreshes the user status before the screen closes
	    if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
	    {    
	    	// Each press starts its own task; the screen stays open until that task's
	    	// onPostExecute calls finish().
	    	new LongOperationSub().execute("");
	    } 
	    else 
	    {
	        // Keys other than Back get the default handling.
	        return super.onKeyDown(keyCode, event);
	    }

	    return true;
	} 
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
    private void setupActionBar() 
	{
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	toolbar.setTitle(sTitle);
    	VCmsUtils.setCommonActionBar(ActWebview.this, toolbar);
	}
    
    
    /**
     * Configures a non-cancelable dialog only when none exists; onCreate has already created one,
     * so normally this just shows that instance.
     */
    private void showProgressDialog() {
    	if (dialog == null) {
    			dialog = new ProgressDialog(this);
    			dialog.setMessage("Please wait...");
    			dialog.setIndeterminate(false);
    			dialog.setCancelable(false);
    	}

    	dialog.show();
    }

    private void dismissProgressDialog() {
    	if (dialog != null && dialog.isShowing()) {
    			dialog.dismiss();
    	}
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        // Home goes through the same status refresh as Back instead of closing at once.
	        case android.R.id.home:
	        {
	        	new LongOperationSub().execute("");
	        }break;
	        // Each menu entry opens its screen with NEW_TASK and SINGLE_TOP, so an instance
	        // already at the top of its task is reused rather than stacked.
	        case R.id.menu_search_home:
			{
			     Intent intent = new Intent(this,ActSearch.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);
			}break;  
			case R.id.menu_down_manager:
			{
			     Intent intent = new Intent(this,ActDownloads.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);
			}break;
			case R.id.menu_video_folder:
			{
			     Intent intent = new Intent(this,ActPlayList.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);
			}break;
			case R.id.menu_mydwnlds:
			{
			     Intent intent = new Intent(this,ActMyDownloads.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);
			}break;
			case R.id.menu_mypage:
			{
			     Intent intent = new Intent(this,ActMyPage.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				   startActivity(intent);
			}break;
			case R.id.menu_aboutus:
			{
				Intent intent = new Intent(this,ActAboutus.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(intent);
			}break;   
	    }

	    // Reports every item as handled, including ids not listed above.
	    return true;
	}
   
    private class MyWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
           // Returning false lets this WebView load the link itself; the spinner shown here is
           // hidden again in onPageFinished.
           prog_loading.setVisibility(View.VISIBLE);
        	return false; 
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
        	prog_loading.setVisibility(View.VISIBLE);
        	super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) 
        {
        	// Hides the spinner when any page finishes, whether the load came from onCreate or a
        	// followed link.
        	prog_loading.setVisibility(View.GONE);
        	super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) 
        {
        }
        
    }
    
    
    /**
     * Fetches the user status off the main thread, then closes, with result code 300 only when that
     * call returns true.
     */
    private class LongOperationSub extends AsyncTask<String, Void, String> {

		/**
		 * Written by doInBackground on a worker thread and read in onPostExecute on the main
		 * thread; AsyncTask orders those two steps, so no extra synchronization is needed.
		 */
		boolean result = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background step, so the dialog is up for the
			// whole status call.
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... strings) {
			// The SDK's boolean answer is the only output used; the returned string is ignored.
			result = msdk.getUserStatus(ActWebview.this);
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The dialog goes and the screen closes either way; result code 300 only when the
			// status came.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				setResult(300);
			}
			// A caller that started this screen for a result gets 300 only on success; otherwise
			// it sees the default RESULT_CANCELED.
			finish();

		}
	}
}
