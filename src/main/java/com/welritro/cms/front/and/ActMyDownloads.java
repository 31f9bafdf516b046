/*
 * Lists the user's downloaded items and opens one when it is tapped. onCreate builds an empty
 * adapter, posts a refresh and asks the SDK to load the downloads. UI work is funnelled through a
 * static handler: sendUIMessage posts integer codes to it, and handleMessage turns them into
 * toasts, alerts, a browser launch, list refreshes or the empty state. ActionStatusListener maps
 * SDK action codes onto those messages. Because the handler and the helper are static, messages
 * reach the most recently created screen.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActMyDownloads extends ActionBarActivity {
	/**
	 * Replaced on each onCreate. The handler refers to its screen only weakly, so a destroyed
	 * screen can still be freed.
	 */
	public  static UIHandler		uiHandler 			= null;
	public    TextView 								txtStatus;
	public  AdapterMyDownloads adapter1;
	public  static ListView listview;
	private       ArrayList<ActiWid>		aList;
	public		 static int listval = 0;
	public   int positioninlist = 0;
	private VCmsSDK	mSdk = null;
	public  VCmsSDKListener.OnDoActionListener 	DoActListenerInner 	= null; 
	private LinearLayout mLoadingScr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mycontent);
		setupActionBar();
		txtStatus = (TextView) findViewById(R.id.n_screen_mycontent_textview);
		txtStatus.setVisibility(View.GONE);
		try {
			DoActListenerInner = new ActionStatusListener();
			mSdk = VCmsSDK.getInstance(this);
			// This must be set before the sendUIMessage call below, which sends through it.
			uiHandler = new UIHandler(this);
			aList = new ArrayList<ActiWid>();
			mLoadingScr = (LinearLayout) findViewById(R.id.n_screen_mycontent_loading);
			listview = (ListView) findViewById(R.id.n_screen_mycontent_listview);
			adapter1 = new AdapterMyDownloads(this, aList);
			listview.setAdapter(adapter1);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					VCmsSDK.vItemClicked(adapter1.getWid(position),
							ActMyDownloads.this);
				}
			});
			// The first refresh shows whatever the SDK already holds, or the loading panel if that
			// is empty. getMyDownloads then requests the list.
			sendUIMessage("", UI_REFRESH_LIST);
			mSdk.getMyDownloads(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setupActionBar() {

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("My Downloads");
		VCmsUtils.setCommonActionBar(this,toolbar);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:

			intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			break;
		case R.id.apti_mypage_inner:

			intent = new Intent(this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
			case R.id.apti_mydwnld_inner:

				intent = new Intent(this, ActMyDownloads.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				break;
			case R.id.apti_aboutusinner :

				intent = new Intent(this, ActAboutus.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}



		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showResultToast(String msg) {
		// Posted to the UI thread so the toast can be shown from any caller's thread.
		runOnUiThread(new Runnable() {

			public void run() {

				Toast toast = Toast.makeText(ActMyDownloads.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});

	}

	private void showAlert(String msg){
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alertDialogBuilder.setTitle("MTruss");
			alertDialogBuilder
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			alertDialogBuilder.show();
		}catch(Exception ex){
		}
	}

	/**
	 * Message codes for UIHandler; each one selects one case in handleMessage, so they must stay
	 * distinct.
	 */
	private static final int SHOW_DIALOG_TOAST  = 0;
	private static final int UI_DIALOG_ALERT    = 1;
	private static final int UI_OPEN_URL        = 2;
	private static final int UI_REFRESH_LIST    = 3;
	private static final int UI_DIALOG_ERR_AND_EXIT = 4;
	private static final int UI_NOITEMS = 5;

	static class UIHandler extends Handler {
		private final WeakReference<ActMyDownloads> mTarget;

		UIHandler(ActMyDownloads target) {
			mTarget = new WeakReference<ActMyDownloads>(target);
		}

		/**
		 * Finishes the screen; it is called from the error dialog's only button.
		 */
		private void exitApp() {
			ActMyDownloads target = mTarget.get();
			target.finish();
		}

		public void handleMessage(Message msg) {
			ActMyDownloads target = mTarget.get();
			// The screen is gone: nothing is left to show the message on.
			if (target == null)
				return;

			switch (msg.what) {
			case SHOW_DIALOG_TOAST:
				target.showResultToast(msg.obj.toString());
				break;
			case 	UI_DIALOG_ALERT:
				target.showAlert(msg.obj.toString());
				break;

			case UI_OPEN_URL :
				// The payload carries no scheme, so a plain-HTTP scheme is prepended before it is
				// opened with ACTION_VIEW.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + msg.obj.toString()));
				target.startActivity(browserIntent);
				break;
			case UI_REFRESH_LIST:
				// A non-empty list hides the loader and replaces the adapter contents. An empty
				// list keeps the loader visible; the no-items text comes only from UI_NOITEMS.
				ArrayList<ActiWid> al = target.mSdk.getMyDownloadsdata();
				if (al.size()> 0){
					target.mLoadingScr.setVisibility(View.INVISIBLE);
					target.adapter1.upDateList(al);
				}
				else{
					target.mLoadingScr.setVisibility(View.VISIBLE);
				}

				break;
			case UI_DIALOG_ERR_AND_EXIT:
				// An empty payload finishes at once with no dialog. Otherwise a non-cancelable
				// dialog shows the text and its only button finishes the screen.
				if (msg.obj.toString().isEmpty()){
					target.finish();
				}else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
					alertDialogBuilder
							.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									exitApp();
								}
							});
					alertDialogBuilder.show();
				}


				break;
			case UI_NOITEMS:

				// Hides the loader and shows the status text in its place.
				target.mLoadingScr.setVisibility(View.INVISIBLE);
				target.txtStatus.setVisibility(View.VISIBLE);
				target.txtStatus.setText("No Items found");
				break;

			}
			super.handleMessage(msg);
		}

	}
	/**
	 * Stores sText as the message object, which handleMessage later reads back with toString.
	 */
	private static void sendUIMessage (String sText, int iID )
	{
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);

	}
	/**
	 * Static, so it holds no screen, and it posts through the static helper. Code 101 refreshes
	 * the list, 102 shows the empty state, and any other code is ignored.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {
		@Override
		public void onAction(int which, Object iuserArgs) {
			switch (which) {
			case 101:
				sendUIMessage("", UI_REFRESH_LIST);
				break;
			case 102:
				sendUIMessage("", UI_NOITEMS);
			default:
				break;
			}
		}
	}
}
