/*
 * Shows a two-row menu screen under a toolbar titled "My Account" and sends taps on to other
 * screens. onCreate fills the label list before it builds the adapter, so the adapter starts with
 * both rows, and the inner adapter draws each label as a plain text row. A row tap opens
 * ActMyAccount with a PAGETITLE extra. The toolbar menu opens the search, this page, downloads or
 * about screens, and Home closes the page.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

import java.util.ArrayList;

public class ActMyPage extends  ActionBarActivity {
	

	/**
	 * Row labels; the adapter keeps a reference to this same list, so the order here sets the
	 * positions the click handler switches on.
	 */
	ArrayList<String> mList = new ArrayList<String>();
	
	AdapterDownloads arrayAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mypage);
		ListView lv = (ListView)findViewById(R.id.n_screen_mypage_listview);
		 mList.add("Add Vouchers");
		 mList.add("My Account");
		  // Built after both labels are added, so getCount is 2 from the first draw.
		  arrayAdapter = new AdapterDownloads(this, mList);
			lv.setAdapter(arrayAdapter);
			
			setupActionBar();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				
				Intent intent;
				
				// Position follows the label order: 0 is "Add Vouchers" but opens ActMyAccount
				// titled "Vouchers", and 1 opens the same screen titled "My Account".
				switch (position) {
				case 0:
					intent = new Intent(ActMyPage.this, ActMyAccount.class);
					// NEW_TASK together with SINGLE_TOP means an ActMyAccount already at the top
					// of the task is reused rather than stacked again.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("PAGETITLE", "Vouchers");
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(ActMyPage.this, ActMyAccount.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("PAGETITLE", "My Account");
					startActivity(intent);
					break;
				case 2:
					// A userRegd of 0 sends the user to the registration form; any other value
					// opens the profile.
					if(VCMSUser.userRegd==0){
						intent = new Intent(ActMyPage.this, ActUserRegForm.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						intent = new Intent(ActMyPage.this, ActUserProfile.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						
					}
					
					break;
				}
			}
		});
		
	}
	/**
	 * Titles the toolbar and passes it to VCmsUtils.setCommonActionBar; it looks the toolbar up by
	 * id, so it has to run after setContentView.
	 */
	private void setupActionBar(){

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		
		toolbar.setTitle("My Account");
		VCmsUtils.setCommonActionBar(ActMyPage.this, toolbar);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	/**
	 * Every branch returns true, unknown ids included, so the framework treats every item as
	 * handled here. The My Page item starts this same screen, and with SINGLE_TOP an instance
	 * already on top is reused.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent ;
		// decide what to do based on which action button was selected
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:
			intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_aboutusinner:
			intent = new Intent(this, ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
		}
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adapter over the caller's label list; the constructor keeps that list's reference, not a
	 * copy, so the field's own initial list is replaced.
	 */
	class AdapterDownloads extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		private Activity mActivity;
		ArrayList<String> mList = new ArrayList<String>();

		public AdapterDownloads(Activity a,ArrayList<String> list) {
			mActivity = a;
			mList = list;
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mList.size();
		}

		public String getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reports empty for a null list as well as for a list of size 0.
		 */
		public boolean isEmpty() {
			return mList == null || mList.size()<=0;
		}
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row and sets its text to the label at position.
			View vi = inflater.inflate(R.layout.n_simpletxtvw, null);
			TextView tvTitle = (TextView) vi.findViewById(R.id.n_mypage_items);
			tvTitle.setText(mList.get(position));
			

			return vi;
		}

		

	}

}
