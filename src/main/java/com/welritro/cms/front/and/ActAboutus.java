/*
 * Shows an about screen: a version line plus three optional link rows (terms, FAQ, feedback) whose
 * addresses and labels come from static fields on VCMSUser and VCmsSDK, each row hidden when its
 * address is empty. The click handlers open one of those addresses in ActWebviewAboutUs or start a
 * plain-text send intent. The action bar menu launches search, my page or my downloads, and the up
 * arrow closes the screen.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.vuclip.store.R;

import java.util.ArrayList;

public class ActAboutus extends ActionBarActivity
{	
	ArrayList<String> mList = new ArrayList<String>();
	
	        @Override
	        protected void onCreate(Bundle savedInstanceState) 
	        {
	            super.onCreate(savedInstanceState);
	            setContentView(R.layout.n_layout_aboutus);
	            
	            
	            // getSupportActionBar returns null when the activity theme provides no action bar,
	            // and in that case the styling below is skipped rather than failing.
	            ActionBar actionbar = getSupportActionBar();
	    		if(actionbar != null)
	    		{
	    			actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.apt_col_actionbar));
	    			actionbar.setLogo(R.drawable.sf_header);
	    			actionbar.setDisplayShowTitleEnabled(false);
	    		    actionbar.setDisplayUseLogoEnabled(true);
	    		    // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which
	    		    // finishes this screen instead of navigating to a parent.
	    		    actionbar.setDisplayHomeAsUpEnabled(true);
	    		}
	            TextView versionView = (TextView) findViewById(R.id.about_ver);
	 	       	versionView.setClickable(true);

	 	       	// The text is built from a constant, so it changes only with the app's own version
	 	       	// constant, not with any server data.
	 	       	versionView.setText("Version : "+VCmsConstants.GLO_APP_USER_VERSION);

	 	        TextView termsView = (TextView) findViewById(R.id.about_visit_terms);
	 	           // VCMSUser.termsConds must not be null, because equalsIgnoreCase is called on
	 	           // it. An empty address removes the row with GONE, so no blank gap is left in
	 	           // the layout.
	 	           if(VCMSUser.termsConds.equalsIgnoreCase("") ){
	 	        	   termsView.setVisibility(View.GONE);
	 	           } else {
	 	        	  termsView.setClickable(true);
	 	        	  // The label is wrapped in single quotes inside the anchor, so a termsText of
	 	        	  // Terms is displayed as 'Terms'.
	 	        	  termsView.setText(Html.fromHtml("<a href='"+VCMSUser.termsConds+"'> '"+VCmsSDK.termsText+"'</a>"));
	 	        	   
	 	           }
	 	          
	 	          TextView faqView = (TextView) findViewById(R.id.about_faq);
	 	           // Same rule as the terms row: VCMSUser.faq must be non-null, and an empty value
	 	           // hides the row.
	 	           if(VCMSUser.faq.equalsIgnoreCase("")){
	 	        	 faqView.setVisibility(View.GONE);
	 	           }else {
	 	        	    faqView.setClickable(true);
	 	        		faqView.setText(Html.fromHtml("<a href='"+VCMSUser.faq+"'>'"+VCmsSDK.faqText+"'</a>"));
	 	        	
	 	           }
		 	     
	 	           TextView feedbackView = (TextView) findViewById(R.id.open_feedback);
	 		           // Same rule again for the feedback row: VCMSUser.feedback must be non-null,
	 		           // and an empty value hides the row.
	 		           if(VCMSUser.feedback.equalsIgnoreCase("")){
	 		        	 feedbackView.setVisibility(View.GONE);
	 		           }else {
	 		        	   feedbackView.setClickable(true);
	 		        	  feedbackView.setText(Html.fromHtml("<a href='"+VCMSUser.feedback+"'>'"+VCmsSDK.feedbackText+"'</a>"));
	 		        	 
	 		           }    
	        }
	 	      /**
	 	       * Takes a single View parameter, the signature an android:onClick layout attribute
	 	       * requires. It hands ActWebviewAboutUs an address and heading under the CONTENT_URL
	 	       * and CONTENT_TITLE keys. openPolicy and openLicense use the same two keys with
	 	       * other fields.
	 	       */
	 	      public void openterms(View v){
	 	    	         Intent intent = new Intent(ActAboutus.this, ActWebviewAboutUs.class);
	 	 	    			intent.putExtra("CONTENT_URL",VCMSUser.faq);
	 	 	    			intent.putExtra("CONTENT_TITLE",VCmsSDK.faqText);
	 	 	    			startActivity(intent);
	 	    	 }
	 	        public void openPolicy(View v){
	   	    	         Intent intent = new Intent(ActAboutus.this, ActWebviewAboutUs.class);
	   	 	    			intent.putExtra("CONTENT_URL",VCMSUser.termsConds);
	   	 	    			intent.putExtra("CONTENT_TITLE",VCmsSDK.termsText);
	   	 	    			startActivity(intent);
	   	    	 }
	 	   	      public void openLicense(View v){
  
	 	   	    	  Intent intent = new Intent(ActAboutus.this, ActWebviewAboutUs.class);
	 	 	    			intent.putExtra("CONTENT_URL",VCMSUser.feedback);
	 	 	    			intent.putExtra("CONTENT_TITLE",VCmsSDK.feedbackText);
	 	 	    			startActivity(intent);	                

	 	 	    		}
	 	   	      
	 	   	 public void openmail(View v){
	 	    	   // ACTION_SEND is started directly without a chooser. If no installed app
	 	    	   // handles a text/plain send, startActivity throws ActivityNotFoundException.
	 	    	   final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	 	    	
	 	    	  emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@store.example"});
    			  // The subject and body are left empty, so the user writes the whole message in
    			  // the mail app.
    			  emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
    			  emailIntent.putExtra(Intent.EXTRA_TEXT, "");
	                emailIntent.setType("text/plain");
	                startActivity(emailIntent);
	 	    	 }
	        // Inflates the options menu
		    @Override
		    public boolean onCreateOptionsMenu(Menu menu) 
		    {
		    	MenuInflater inflater = getMenuInflater();
		        // The inflated menu supplies the item ids matched in onOptionsItemSelected.
		        inflater.inflate(R.menu.actionb_inner_menu,menu);
		        return true;
		    }    
		    
		    @Override
			public boolean onOptionsItemSelected(MenuItem item) 
		    {
		        // Handle item selection
		        switch (item.getItemId()) {
			        case R.id.apti_search_inner:
			        	Intent intent1 = new Intent(this, ActSearch.class);
			            // SINGLE_TOP reuses an instance that is already on top instead of stacking
			            // a duplicate screen.
			            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(intent1);
			            return true;
			        case R.id.apti_mypage_inner:
			        	Intent intent2 = new Intent(this, ActMyPage.class);
			            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(intent2);
			            return true;
			        case R.id.apti_mydwnld_inner:
			        	Intent intent3 = new Intent(this, ActMyDownloads.class);
			            intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(intent3);
			            return true;
			         case android.R.id.home: 
			              finish(); 
			              return true;
		            // Any other item is also reported as handled with true, so it is not passed on
		            // to the superclass.
		            default:
		            
		                return true;
		        }
		    }
	  
	         
	       
			@Override
			public void onConfigurationChanged(Configuration newConfig)
		    {
				super.onConfigurationChanged(newConfig);
		    }
	        
		}
