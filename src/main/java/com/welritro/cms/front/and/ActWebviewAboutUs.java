/*
 * Shows one web page whose address and toolbar title come from the launching intent, with a
 * spinner shown while pages load. onCreate reads both extras, builds the toolbar and WebView, and
 * starts the load. The toolbar home button simply finishes the activity, and the menu entries open
 * other screens.
 */
package com.welritro.cms.front.and;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

public class ActWebviewAboutUs extends ActionBarActivity 
{
	Context mContext = null;
	private WebView myWebView;
	private ProgressBar prog_loading = null;
	public static final String EXTRA_CONTENT_URL = "CONTENT_URL";
	public static final String EXTRA_CONTENT_TITLE = "CONTENT_TITLE";
	/**
	 * Empty defaults keep the equalsIgnoreCase check and the toolbar title working when the extras
	 * are missing.
	 */
	private String sURL = "";
	private String sTitle = "";
	VCmsSDK msdk = null;
	ProgressDialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        try 
        {
			// Both extras must be present; if either is missing neither is taken, so no page loads
			// and the title stays empty.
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
        
        // Uses the act_webview layout, which must be set before the findViewById lookups below.
        setContentView(R.layout.act_webview);
        
        dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");
       mContext = getApplicationContext();
       msdk = VCmsSDK.getInstance(getApplicationContext());
       prog_loading = (ProgressBar)findViewById(R.id.prog_loading);
       // Runs after the extras are read, since the toolbar takes its title from sTitle.
       setupActionBar();
       myWebView = (WebView) findViewById(R.id.webView1);
       myWebView.getSettings().setJavaScriptEnabled(true);
       myWebView.getSettings().setLoadWithOverviewMode(true);
       myWebView.getSettings().setUseWideViewPort(true);
       // Keeps followed links inside this WebView and drives the spinner from its page events.
       myWebView.setWebViewClient(new MyWebViewClient());
      
      // With an empty URL nothing loads and the spinner keeps its layout default visibility.
      if(!sURL.equalsIgnoreCase(""))
      {
    		  myWebView.loadUrl(sURL);
    		  prog_loading.setVisibility(View.VISIBLE);
      }
    }
    
    private void setupActionBar() 
	{
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	toolbar.setTitle(sTitle);
    	VCmsUtils.setCommonActionBar(ActWebviewAboutUs.this, toolbar);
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
	        case android.R.id.home:
	        {
	        	// Home closes the screen at once, with no result set and no status check.
	        	finish();
	        }break;
	        // Each entry opens its screen with NEW_TASK and SINGLE_TOP, reusing an instance
	        // already at the top of its task.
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

	    // Every item, listed above or not, is reported as handled.
	    return true;
	}
   
    private class MyWebViewClient extends WebViewClient 
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
           // Returning false lets the WebView load the link itself; onPageFinished hides the
           // spinner again.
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
        	prog_loading.setVisibility(View.GONE);
        	super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) 
        {
        }
        
    }
    
  
}
