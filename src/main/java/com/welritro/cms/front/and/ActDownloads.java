/*
 * Shows the user's downloads in a three-tab pager: items saved on the device, transfers in
 * progress, and the full download history. The activity binds to the FileDownloader service and,
 * once connected, registers a MyResultReceiver whose results reload saved items and redraw the
 * Downloading tab. SDK action codes reach ActionStatusListener, which posts messages to the static
 * UIHandler; the handler holds the activity only weakly and pushes fresh lists into the matching
 * TabsFragment. Each fragment writes itself back into the pager adapter and the activity's
 * fragment fields when its view is built, so row buttons and dialogs reach the live tabs by
 * position.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab positions are fixed: 0 is Downloaded, 1 is Downloading, 2 is All Downloads. The fragment
 * fields, the pager selection in onCreate and the page titles all depend on that order.
 */
public class ActDownloads extends ActionBarActivity {
	
	/**
	 * Set only in onServiceConnected, so it is null until the binding completes. openItem and
	 * continueItem catch the resulting error, and pauseItem checks for null first.
	 */
	public FileDownloader 			myService;
	/**
	 * Set true on connect and false on disconnect; onDestroy unbinds only while it is true.
	 */
	public boolean 					isBound = false;
	/**
	 * Created in onServiceConnected around mHandler, so results are delivered through the
	 * main-thread handler.
	 */
	public MyResultReceiver 		resultReceiver;
	private VCmsSDK 				mSdk = null;
	/**
	 * Created in onCreate; it turns SDK action codes into UIHandler messages.
	 */
	public VCmsSDKListener.OnDoActionListener 		DoActListenermysavedItems = null;
	public CustomPagerAdapter 		mCustomPagerAdapter;
	public ViewPager 				mViewPager;
	/**
	 * onCreate fills these from the pager adapter by position. TabsFragment.onCreateView later
	 * overwrites them with the instance the pager actually shows.
	 */
	private TabsFragment			activeFragment	= null, allDownloadsFragment = null, downloadedFragment = null;
	/**
	 * Static so that the static ActionStatusListener and sendUIMessage can post to it. Each
	 * onCreate replaces it with a handler tied to the newest activity.
	 */
	public static UIHandler			uiHandler 		= null;
	
	/**
	 * Built in onCreate on the main thread, so MyResultReceiver callbacks run there.
	 */
	private Handler 				mHandler ;
	 
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();	
		// Two boolean extras steer startup: ShowDwnloaded selects the Downloaded tab and
		// downloadfail shows the network dialog. Both are false when absent or when there is no
		// intent.
		Intent callerIntent = getIntent();
		boolean showDwnldScreen = false;
		boolean showdownloadfailmsg =false;
		if( callerIntent != null ){
			showDwnldScreen = callerIntent.getBooleanExtra("ShowDwnloaded", false);
			showdownloadfailmsg = callerIntent.getBooleanExtra("downloadfail",false);
		}
		setContentView(R.layout.n_layout_downloads_viewpager);
		setupActionBar();
		// Bind to LocalService
        Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra("receiver", resultReceiver);
        // BIND_AUTO_CREATE starts the service if needed. myService becomes usable only later, in
        // myConnection.onServiceConnected, not when this call returns.
        bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
        DoActListenermysavedItems = new ActionStatusListener();
        mSdk =  VCmsSDK.getInstance(this);
        // Created before the pager and fragments are set up, so messages posted through
        // sendUIMessage have a handler to go to.
        uiHandler = new UIHandler(this);
		mCustomPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), getApplicationContext());
		// All three fragments are created up front, because getItem only indexes this list and
		// never builds one on demand.
		mCustomPagerAdapter.initFragments(this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // A limit of 3 keeps every tab's view alive (at most two are ever off screen), so the
        // dialogs and the handler can always reach their adapters and views.
        mViewPager.setOffscreenPageLimit(3);
        if( mCustomPagerAdapter != null ){
        	downloadedFragment = ((TabsFragment)mCustomPagerAdapter.getItem(0));
        	activeFragment = ((TabsFragment)mCustomPagerAdapter.getItem(1));
        	allDownloadsFragment = ((TabsFragment)mCustomPagerAdapter.getItem(2));
        	try{
        		// The Downloaded tab opens when asked for; otherwise the Downloading tab opens if
        		// FileDownloader holds any entries; failing both, the pager keeps its first page.
        		if( showDwnldScreen )
        			mViewPager.setCurrentItem(0, true);
        		else if ( FileDownloader.mDownloadsAl != null && FileDownloader.mDownloadsAl.size( ) > 0   ){
        			mViewPager.setCurrentItem(1, true);	
        		}
        		
        	}catch ( Exception e ) {
				e.printStackTrace();
			}
        }
        if ( showdownloadfailmsg ){ // need to show you download failed
        	showinfoDlg();
        }
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home closes this screen. Every other entry opens its screen with NEW_TASK and
		// SINGLE_TOP, and every branch reports the item as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			
		case R.id.apti_search_inner:
			Intent intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
			
		case R.id.apti_mypage_inner:
			Intent intent1 = new Intent(this, ActMyPage.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent1);
			break;
			
		case R.id.apti_mydwnld_inner:
			Intent intent11 = new Intent(this, ActMyDownloads.class);
			intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent11);
			break;
			
		case R.id.apti_aboutusinner:
			Intent intent2 = new Intent(this, ActAboutus.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent2);
			break;	

		default:
			break;
		}
		return true;
	}
			
	/**
	 * Asks the SDK to reload the saved items; errors are printed and swallowed. Runs when the
	 * service reports a finished download.
	 */
	private void reloadSavedItems(){		
		try{ mSdk.loadMySavedItems(this); }catch ( Exception e) { e.printStackTrace(); }			
	}
	
	/**
	 * Calls this Service to open the item from internal strorage
	 * @param pos
	 */
	public void openItem(int pos) {
			// pos is passed straight to the service, which resolves it against its own download
			// list.
			try{
		       myService.openItem(pos);
			}catch ( Exception e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 *  Asks for confirmation before deleting the item from Downloads
	 * @param pos
	 */
	public void deleteItem(int pos) {
		// Deletion never happens here; this only opens the confirmation dialog for the Downloading
		// tab.
		try{
			showdeleteDlg(pos);
		}catch ( Exception e) {
					e.printStackTrace();
		}
	}
	
	/**
	 * Show's the status and enables the Internal file delete option from the downloaded list
	 *  in CMS App
	 * @param pos
	 */
	public void showdeleteDownloadedDlg(final int pos){
			// pos indexes the Downloaded tab's adapter data and comes from the delete button's tag
			// in AdapterMyPlayList.getView.
			AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			 alertDialogBuilder.setTitle("Delete Item");
			 alertDialogBuilder.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// delete the physical file, update the status in DB and remove the item from the list
						
						if ( downloadedFragment != null )
							if ( downloadedFragment.adapterDownloaded != null ){
								if ( downloadedFragment.adapterDownloaded.data != null ){
									// On confirm, the steps run in this order: delete the file,
									// record the new status for its content ID, drop the row and
									// redraw. updateUIList then shows the empty text if that was
									// the last row.
									if (downloadedFragment.adapterDownloaded.data.size( ) > 0 ){
										ActiWid wig =  downloadedFragment.adapterDownloaded.data.get(pos);
										FileDownloader.bFileDelete(wig.sFileName ,getApplicationContext());
										downloadedFragment.saveDownloadStatus(wig);
										//Now we have to delete in UI 
										downloadedFragment.adapterDownloaded.data.remove(pos);
										downloadedFragment.adapterDownloaded.notifyDataSetChanged();
										downloadedFragment.updateUIList(0);
									}
								}
							}
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create(); 
				alertDialog.show();
			}
			/**
			 * A single-button notice, shown from onCreate when the downloadfail extra is set.
			 */
			public void showinfoDlg(){
				AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				 alertDialogBuilder.setTitle("Delete Item");
				 alertDialogBuilder.setMessage("Hi! Something is wrong with the network connection. Please re-connect to WiFi and try the download again.")
					.setCancelable(false)
					.setPositiveButton("ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
								
						}
					  });
					AlertDialog alertDialog = alertDialogBuilder.create(); 
					alertDialog.show();
				
			}
	/**
	 * Show's the status and enables the delete option from the download list in CMS App
	 * @param pos
	 */
	public void showdeleteDlg(final int pos){
		// Confirmation for the Downloading tab. On Yes, the service removes entry pos from its
		// list and that tab's adapter is redrawn.
		AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		 alertDialogBuilder.setTitle("Delete Item");
		 alertDialogBuilder.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
						myService.deletefromlist(pos);
						activeFragment.adapterCurrent.notifyDataSetChanged();
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create(); 
			alertDialog.show();
		}
	
	/**
	 * Pause's the download
	 * @param pos
	 */
	public void pauseItem(int pos) {
		 try{
		 // The service, the Downloading fragment and its adapter must all exist; otherwise the tap
		 // does nothing.
		 if ( myService != null && ActDownloads.this.activeFragment != null && ActDownloads.this.activeFragment.adapterCurrent != null ){
				myService.pauseDownload(pos);
				 activeFragment.adapterCurrent.notifyDataSetChanged();						
			}
		 }catch ( Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Continue's the download
	 * @param pos
	 */
	public void continueItem(final int pos) {
		 try{		
			// pos indexes FileDownloader.mDownloadsAl, the list behind the Downloading tab.
			final DownloadObject dwn = FileDownloader.mDownloadsAl.get(pos);
			if ( dwn.msg_what == -999 ){ // We have to re-initalize the download from scratch
				 // The link lookup runs on a new thread instead of the UI thread, and any text for
				 // the user goes back through uiHandler.
				 new Thread( new Runnable() {
						
					@Override
					public void run() {
						String sUrl = VCmsSDK.getInstance(ActDownloads.this).sGetURLforDownload(dwn.mWig).sdownloadLink;
						 sUrl = sUrl.trim();	    	
				    	// The cache key and address are appended only when both are non-empty.
				    	if (!VCmsSDK.cacheKey.equals("") && !VCmsSDK.myIP.equals(""))
				    		sUrl =  sUrl + "&skey=" + VCmsSDK.cacheKey + "&loip=" + VCmsSDK.myIP;
				    	// A value starting with http is treated as a link and sent to the service
				    	// in a start intent, together with the file name, the link and the item.
				    	// Any other text is shown to the user as an alert.
				    	if ( sUrl.startsWith("http") ){
				    		dwn.mRemotePath = sUrl;
				    		Intent intent = new Intent(getApplicationContext(), FileDownloader.class);
		             		intent.putExtra("FILE_PATH", dwn.mWig.sFileName);
		             		intent.putExtra("REMOTE_PATH", dwn.mRemotePath);
		             		intent.putExtra("CONTENT_WIDGET", dwn.mWig);
		             		startService(intent);
				    	}else{
				    		sendUIMessage(sUrl, UIHandler.UI_DIALOG_ALERT);
				    	}
					}
				}).start();
			}else
				myService.continueDownload( pos,-999,"");
		}catch ( Exception e) {
				e.printStackTrace();
		}
			
	}	
	
	@Override
	protected void onDestroy() {
		// The connection is unbound only after it has reported connected.
		if ( isBound ){
			if  (myConnection != null)
				unbindService(myConnection);
		}
		
		super.onDestroy();
		
	}	
	/**
	 * Setup actionbar with title 
	 */
	private void setupActionBar() {
		// The toolbar title is fixed; VCmsUtils applies the shared action bar setup to this
		// activity.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Downloads");
		VCmsUtils.setCommonActionBar(this, toolbar);	 
	}
	/**
	 * ServiceConnection between service and CMS UI 
	 */ 
	private ServiceConnection myConnection = new ServiceConnection() {
	    // The service runs in-process, so the binder is cast to FileDownloader.MyLocalBinder to
	    // reach it directly. The result receiver is made and registered here, so results flow only
	    // after binding.
	    public void onServiceConnected(ComponentName className, IBinder service) {		    	
	    	FileDownloader.MyLocalBinder binder = (FileDownloader.MyLocalBinder) service;
	    	myService = binder.getService();
	        isBound = true;
	        resultReceiver = new MyResultReceiver(mHandler);
	        myService.setresult(resultReceiver);
	    }
	    // Only the flag is cleared; myService keeps its last reference.
	    public void onServiceDisconnected(ComponentName arg0) {
	        isBound = false;
	    }
	};
	
	/**
	 * Results arrive through mHandler, the main-thread handler passed to its constructor.
	 */
	class MyResultReceiver extends ResultReceiver {
		public MyResultReceiver(Handler handler) {
           super(handler);
            
        }    
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A finished download reloads the saved items. Every result, that one included,
            // refreshes the Downloading tab.
            if (resultCode == FileDownloader.DOWNLOAD_STATUS_SUCCESS){
                reloadSavedItems(); 
            }
            if ( activeFragment != null )
            	activeFragment.updateCurrDownlds();
        }
	}
	/**
	 * UIMessage handlers to UI 
	 */
	static class UIHandler extends Handler {
		/**
		 * Message codes. ActionStatusListener sends UI_REFRESH_LIST, UI_NOITEMS,
		 * UI_REFRESH_LIST_ALL and UI_NOITEMS_ALL; continueItem sends UI_DIALOG_ALERT. The text
		 * cases read their text from msg.obj.
		 */
		private static final int UI_DIALOG_ALERT 		= 1;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_OPEN_URL 			= 2;
		private static final int SHOW_DIALOG_TOAST 		= 0;
		private static final int UI_REFRESH_LIST		= 3;
		private static final int UI_NOITEMS				= 5;
		private static final int UI_REFRESH_LIST_ALL	= 6;
		private static final int UI_NOITEMS_ALL			= 7;
		/**
		 * Held weakly so that a queued message cannot keep a closed activity alive; handleMessage
		 * drops messages once the activity is gone.
		 */
		private final WeakReference<ActDownloads> mTarget;
        UIHandler(ActDownloads target) 
        {
            mTarget = new WeakReference<ActDownloads>(target);
        }
        /**
         * Closes the activity; it is the Ok action of the error dialog built below.
         */
        private void exitApp( )
        {
        	ActDownloads target = mTarget.get();
      		target.finish();
        }
        @Override
        public void handleMessage(Message msg) 
        {
        	ActDownloads target = mTarget.get();
        	// The screen is gone: nothing is left to show the message on.
        	if ( target == null )
        		return;
			switch (msg.what)
			{
				case SHOW_DIALOG_TOAST:
				{
					target.showResultToast(msg.obj.toString());
					break;
				}
				case UI_DIALOG_ALERT:
				{
					target.showAlert(msg.obj.toString());
					break;
				}
				case UI_OPEN_URL:
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+ msg.obj.toString()));
					target.startActivity(browserIntent);
					break;
				}
				case UI_REFRESH_LIST:
					try{
						// The saved list is re-read from the SDK rather than taken from msg.obj. A
						// non-empty list hides the empty text and replaces the Downloaded rows; an
						// empty or null list shows the empty text.
						ArrayList<ActiWid> items = target.mSdk.getLocalDownloadedItems( );
						if ( target.downloadedFragment != null && items != null && items.size( ) > 0 ){
							 target.downloadedFragment.txtStatus.setVisibility(View.GONE);
							 target.downloadedFragment.updateListDownloaded( items);
						}else{
							 target.downloadedFragment.updateNoitems();
						}
					}catch (Exception e ) {
						e.printStackTrace();
					}
					
					break;
					case UI_NOITEMS:
						try{
							if ( target.downloadedFragment!= null )
								 target.downloadedFragment.updateNoitems();
						}catch (Exception e ) {
							e.printStackTrace();
						}
						break;
						case UI_REFRESH_LIST_ALL:
							// The history comes from the SDK: a non-empty list replaces the All
							// Downloads rows, and an empty one shows the empty text.
							ArrayList<ActiWid> items = 	target.mSdk.getMyDownloadsdata();
							if (items.size( ) > 0 )
								 target.allDownloadsFragment.adapterAlldwnlds.upDateList(items);
							else
								 target.allDownloadsFragment.updateNoitems();
							break;
							case UI_NOITEMS_ALL:
								target.allDownloadsFragment.updateNoitems();
						break;
						case UI_DIALOG_ERR_AND_EXIT:
						{
							if ( msg.obj.toString() == "" ){
								target.finish();
								break;
							}
							AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(target,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
							alertDialogBuilder.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									exitApp();
									
								}
							  });
							break;
						}
						
			}
			// Every message, including unknown codes, is passed on to the base handler after the
			// switch.
			super.handleMessage(msg);
		}
		
	}
	/**
	 * Send's UI message to handler based on the messageID from Ondoactionlistener
	 * @param sText
	 * @param iID
	 */
	 private static void sendUIMessage ( String sText , int iID )
     {
  	   // Message.obtain returns a pooled message aimed at uiHandler. onCreate must have set
  	   // uiHandler, or sendMessage fails.
  	   android.os.Message msg = android.os.Message.obtain(uiHandler, iID);
  	   msg.obj =  sText;
  	   uiHandler.sendMessage(msg);
      }
	 /**
	  * Show's the received message as Toasts
	  * @param msg
	  */
	 private void showResultToast( final String msg )
     {
         // Posted to the UI thread, so it may be called from any thread.
         runOnUiThread(new Runnable() 
         {
           @Override
         public void run() 
       {
        	Toast toast =  Toast.makeText(ActDownloads.this, msg , Toast.LENGTH_LONG);
            toast.show();
       } 
     });
     }
	 /**
	  * Show's the received message in an alert dialog
	  * @param msg
	  */
	 private void showAlert ( String msg)
	 {
		 // Any failure while building or showing the dialog is caught and dropped.
		 try{		
			 AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			 alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
			 alertDialogBuilder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				  });
			 alertDialogBuilder.show();
			 
			 
		 }catch (Exception e) {
		}
	 }
	/**
	 * Activity Actionlistner 
	 *
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener
	{	
		@Override
		public void onAction(int which, Object iuserArgs)
		{
			// Static, so it holds no activity and reaches the UI only through the static
			// uiHandler. Codes 101 and 102 forward the argument, which is cast and so must be a
			// String or null; codes 108 and 109 send empty text; other codes are ignored.
			switch ( which ){
			case 101: 
	        {
	        	sendUIMessage((String)iuserArgs, UIHandler.UI_REFRESH_LIST);
	        	break;
	        }
			case 102: 
	        {
	        	sendUIMessage((String)iuserArgs,UIHandler.UI_NOITEMS);
	        	break;
	        }
			case 108: 
	        {
	        	sendUIMessage("",UIHandler.UI_NOITEMS_ALL);
	        	break;
	        }
			case 109: 
	        {
	        	sendUIMessage("",UIHandler.UI_REFRESH_LIST_ALL);
	        	break;
	        }	
			default:
				break;
			}
		}
	}
	/**
	 * Sets the view pager 
	 *
	 */
	class CustomPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Must match the number of cases in getPageTitle and the tab indexes TabsFragment handles.
		 */
		private final int NUM_ITEMS = 3;
		private final ArrayList<Fragment> mFragments;
		Context mContext;

		public CustomPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mFragments = new ArrayList<Fragment>();
			mContext = context;
		}
		
		/**
		 * Must run before the pager is given this adapter. Each position i gets a TabsFragment
		 * with index i.
		 */
		public void initFragments(ActDownloads act){ 
			for( int i = 0; i < NUM_ITEMS; i++ ) {
				mFragments.add(this.getNewFragment( i , act ));
			}
		}
		
		public TabsFragment getNewFragment( int i, ActDownloads act ){
			return new TabsFragment( i, act );
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		 @Override
	        public CharSequence getPageTitle(int position) {
			 // For example, position 1 gives Downloading; any position other than 0 or 1 gives All
			 // Downloads.
			 return position == 0 ? "Downloaded" : position == 1 ? "Downloading" : "All Downloads";
		 	}
	}
	/**
	 * Tabfragment class for 3 different tabs
	 *
	 */
	public static class TabsFragment extends Fragment {
		/**
		 * Only the adapter for this tab's index is set: adapterCurrent for 1, adapterDownloaded
		 * for 0, adapterAlldwnlds for 2.
		 */
		public AdapterDownloads 	adapterCurrent;
		public AdapterMyPlayList 	adapterDownloaded;
		public AdapterMyDownloads	adapterAlldwnlds;
		
		/**
		 * positioninlist holds the row last long-pressed on the Downloading tab.
		 */
		public int 					listval  			= 0, positioninlist = 0;
		public TextView 			txtStatus;
		private int 				index 				= -1;
		public ListView 			listview;
		/**
		 * Created only for tab 0, where it becomes the Downloaded adapter's own data list.
		 */
		private ArrayList<ActiWid>	aList;
		private ActDownloads		act;
		
		/**
		 * index picks the tab's role. 0 lists locally saved items, 1 lists
		 * FileDownloader.mDownloadsAl, and 2 lists all downloads. Static, as the support library
		 * requires of a fragment, so it holds its activity. The index is kept in the arguments
		 * too, for the empty constructor the framework restores a fragment with.
		 */
		public TabsFragment(int pos, ActDownloads act) {
			this.index = pos;
			this.act = act;
			Bundle args = new Bundle();
			args.putInt("index", pos);
			setArguments(args);
		}

		/**
		 * Used when the framework recreates the fragment. index and act are then restored in
		 * onCreateView from the arguments and getActivity.
		 */
		public TabsFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
			
			// Retaining keeps this instance and its adapters across configuration changes.
			setRetainInstance( true );
			// A kept or restored fragment is the one the pager shows in the new activity: it
			// serves that activity, and the activity's fields point at it.
			index = getArguments().getInt("index");
			act = (ActDownloads) getActivity();
			act.mCustomPagerAdapter.mFragments.set(index, this);
			if ( index == 0 ) act.downloadedFragment = this; else if ( index == 1 ) act.activeFragment = this; else act.allDownloadsFragment = this;
			View rootView = inflater.inflate( R.layout.n_layout_screen_downloads, container, false );
			listview = (ListView) rootView.findViewById(R.id.n_notiflist);
			txtStatus = (TextView) rootView.findViewById(R.id.n_screen_myDownloads);
			// Starts hidden; updateUIList below shows it if the tab's list is empty.
			txtStatus.setVisibility(View.GONE);
			
			if ( index == 1 ){
				// The Downloading tab lists the service's static download list.
				adapterCurrent 	= new AdapterDownloads( act , FileDownloader.mDownloadsAl);
				listview.setAdapter(adapterCurrent);
				listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// The long-pressed row is remembered. The press is consumed unless the
						// entry is not started or downloading.
						positioninlist = position;	
						return ( FileDownloader.mDownloadsAl.get(position).iStatus != FileDownloader.DOWNLOAD_STATUS_NOTSTARTED  && 
								FileDownloader.mDownloadsAl.get(position).iStatus != FileDownloader.DOWNLOAD_STATUS_DOWNLOADING);
					}
				});
			}else if ( index == 0 ){
				aList 	= new ArrayList<ActiWid>(  );
				// Built with act.new because AdapterMyPlayList is an inner class of the activity;
				// its buttons call the activity's dialog and item handling.
				adapterDownloaded 	= act.new AdapterMyPlayList(getActivity(), this, aList);
				listview.setAdapter(adapterDownloaded);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						// The clicked row's item is looked up in the adapter at click time.
						VCmsSDK.vItemClicked(adapterDownloaded.getWid(position), act);
															
					}
				});
				// The adapter starts on an empty list; this asks the SDK to load the saved items.
				act.mSdk.loadMySavedItems(act);
			}
			else if ( index == 2 ){
				adapterAlldwnlds = new AdapterMyDownloads(getActivity(), aList);
				listview.setAdapter(adapterAlldwnlds);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						VCmsSDK.vItemClicked(adapterAlldwnlds.getWid(position), act.getApplicationContext());
												
					}
				});
				// Asks the SDK to load the download history for this tab.
				act.mSdk.getMyDownloads(act);
			}
			
			// Shows the empty text at once if the list is already empty, for example on tab 1 when
			// FileDownloader.mDownloadsAl has no entries.
			updateUIList(index );
			return rootView;
		}
		/**
		 * Local notify for download changes 
		 */
		public void updateCurrDownlds(){
			// Redraws the Downloading tab's adapter on the UI thread, so it may be called from any
			// thread. Only tab 1 sets adapterCurrent.
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapterCurrent.notifyDataSetChanged();
					updateUIList(0);
				}
			});
			
		}
		
		/**
		 * Replaces the Downloaded rows on the UI thread; items is passed on to upDateList.
		 */
		public void updateListDownloaded(final ArrayList<ActiWid> items){
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				   adapterDownloaded.upDateList(items);
							
				}
			});
			
		}
		/*
		 * updates the UI screen if the list of items ( downloads) is empty 
		 */
		private void updateUIList(final int pos ) {
			// Can only show the empty text, never hide it. Tab 1 checks the service's list, tab 0
			// checks its adapter rows, and tab 2 does nothing.
			try{
					if ( index == 1 ){
						if ( FileDownloader.mDownloadsAl != null ){
							if ( FileDownloader.mDownloadsAl.size( ) == 0 ){
								updateNoitems();	
							}
						}
					}else if (  index == 0 ){
						if ( adapterDownloaded != null  ){
							if ( adapterDownloaded.data != null  ){
								if ( adapterDownloaded.data.size( ) == 0 ){
									updateNoitems();
								}
							}
						}
					}else if ( index == 2 ){
						
					}
			}catch ( Exception e) {
				e.printStackTrace();
			}
			
		}
		/**
		 * Runs on the UI thread; the catch covers a status view that does not exist yet.
		 */
		private void updateNoitems(){
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try{
						txtStatus.setVisibility(View.VISIBLE);
					}catch ( Exception e) {
						e.printStackTrace();
					}
				}
			});
			
		}
			
			/**
			 * Writes downloadStatus "4" for the item's content ID through the SDK key controller.
			 * A null item is ignored, and failures are printed.
			 */
			private void saveDownloadStatus( ActiWid wig ) {
				
				if ( wig != null ){
					try{
						HashMap<String, String> values 	= new HashMap<String, String>();
						values.put("contentID", wig.sID);
						values.put("downloadStatus", "4");
						VCmsSDK.getInstance(act.getApplicationContext()).getKeycontroller().updateKey(values);
					}catch ( Exception e) {
						e.printStackTrace();
					}
					
				}
	}
	}	
	
	/**
	 *  mydownloads Adapter...which list's all my downloaded data
	 *
	 */
	public class AdapterMyPlayList extends BaseAdapter{
		private LayoutInflater 		inflater 	 = null;
		private Activity 			activity 	 = null;
		private int 				iProgressView= 0;
		public 	ArrayList<ActiWid> 	data;
		private boolean 			isLoadingData= false;
		private ImageView 			thumb_image  = null;
		private TabsFragment		fragment	 = null;
		
		/**
		 * Keeps the given list itself, so the fragment's aList and data are one object; a null
		 * list is replaced by a new empty one.
		 */
		public AdapterMyPlayList(Activity act, TabsFragment fragment, ArrayList<ActiWid> items) {

			activity = act;
			this.fragment = fragment;
			if ( items != null  )
				data=items;
			else
				data= new ArrayList<ActiWid>();
			
			inflater = (LayoutInflater) act.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iProgressView = R.layout.load_progress;
		}
		
		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}
		
		public int getItemCount(){
			return data != null ? data.size( ) : 0;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; getWid gives the ActiWid.
			return position;
		}
		
		public ActiWid getWid(int position){
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEmpty() {
			return data == null || data.size() <= 0;
		}
		
		public boolean hasItems() {
			// True while loading even if there are no rows yet.
			return ((data != null && !data.isEmpty()) || isLoadingData);
		}
		
		/**
		 * Both buttons carry the row position in their tag, so the listeners read it at click time
		 * rather than capturing it.
		 */
		public View getView(  int position, View convertView,ViewGroup parent) 
		{
			ActiWid wig = data.get(position);	
			final View view = inflater.inflate(R.layout.n_layout_mystoreitem,null);
			TextView tvTitle = (TextView) view.findViewById(R.id.title);
			TextView tvShortDescr = (TextView) view.findViewById(R.id.description);
			Button btn_delete = (Button) view.findViewById( R.id.btn_delete );
			Button btn_opencontet = (Button) view.findViewById( R.id.btn_opencontet );
			thumb_image = (ImageView) view.findViewById(R.id.imageView1);
			
			tvTitle.setText(wig.sTitle);
			tvShortDescr.setText(wig.sCtype);
			
			btn_opencontet.setTag( position ); 
			
			btn_opencontet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {					
					// The item is resolved through the fragment's adapter by the tag stored on
					// this button.
					VCmsSDK.vItemClicked(fragment.adapterDownloaded.getWid((Integer)v.getTag()), ActDownloads.this);
						
				}
			});
			
			btn_delete.setTag(position);
			
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes through the activity's confirmation dialog with this row's
					// position.
					showdeleteDownloadedDlg((Integer)v.getTag());
				}
		    });
			
			// Loads the small image into this row's thumbnail, with the activity as context.
			VCmsSDK.displayImage_Picaso(wig.sSmallImg, thumb_image, ActDownloads.this);
				
			
			return view;
		}
		
		/**
		 * Clears and refills the same list object, so the fragment's aList sees the new rows too.
		 * items must not be null.
		 */
		public void upDateList ( ArrayList<ActiWid> items ){
			data.clear();
			data.addAll(items);
			notifyDataSetChanged();
		}
		public boolean isLoadingData() {
			return isLoadingData;
		}
		/**
		 * Appends items to the current rows, then sets the flag and redraws.
		 */
		public void setIsLoadingData(boolean isLoadingData, ArrayList<ActiWid> items ) {
			data.addAll(items);
			setIsLoadingData(isLoadingData, true);
		}

		public void setIsLoadingData(boolean isLoadingData) {
			setIsLoadingData(isLoadingData, true);
		}

		/**
		 * With redrawList false, the flag changes but the list is not redrawn until the next
		 * notify.
		 */
		public void setIsLoadingData(boolean isLoadingData, boolean redrawList) {
			this.isLoadingData = isLoadingData;
			if (redrawList) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Inflates the load_progress layout into parent; it returns null when no activity is set.
		 */
		protected View getPendingView( ViewGroup parent ) 
		{
			View vv  = null;
			if (activity != null) 
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				vv = inflater.inflate( iProgressView , parent, false);
			}
			return vv;
		}
		/**
		 * Inflates the no_item_view layout into parent; it returns null when no activity is set.
		 */
		protected View getNoItemView( ViewGroup parent )
		{
			View vv  = null;
			if (activity != null){
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				vv = inflater.inflate( R.layout.no_item_view, parent, false );
			}
			return vv;
		}
		
	}		
}
