/*
 * Shows a pager of content tabs for the sub-screen named by the "subname" intent extra, loaded
 * through VCmsSDK. onCreate builds the views, shows a loading dialog and calls requestContent. The
 * SDK answers through ActionStatusListener.onAction with numeric codes, and each code becomes a
 * message for the static UIHandlerA, which updates the pager, the subscribe banner, the menu and
 * the error layout on the main thread. After a successful fetch the handler builds one TabFragment
 * per entry in VCmsSDK.mMainTabs. Each fragment fetches its own items in an AsyncTask and splits
 * them into quilt items and top and bottom gallery items. Static fields link the activity, the
 * listener and the fragments.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager.PageTransformer;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welritro.analytics.KVAnalyser;
import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.KarbonnConnReceiver;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsLogger;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.and.ui.LicenseType;
import com.welritro.cms.front.controls.AutoScrollViewPager;
import com.welritro.cms.front.controls.ObservableScrollView;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.welritro.cms.front.controls.ScrollViewListener;
import com.welritro.cms.front.controls.SlidingTabLayout;
import com.vuclip.store.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActAptifun extends ActionBarActivity {

	/**
	 * Static so that the static ActionStatusListener, UIHandlerA and TabFragment can reach the
	 * pager and its adapter. UI_CLEANUP sets both to null, and the UI_DIALOG_EXIT_IF_EMPTY case
	 * checks the pager for null before using it.
	 */
	private static CollectionPagerAdapter mCollectionPagerAdapter;
	private static ViewPager mViewPager;
	/**
	 * Every sendUIMessage call posts to this handler, so it must be created before the first
	 * message is sent. onCreate creates it before the first UI_SHOW_LOADING message.
	 */
	private static Handler uiHandler = null;
	private static String FILE_TAG="vnAptifun";	
	/**
	 * A fragment's onLastReached sets this to its own iFIndex just before it posts
	 * UI_INVOKE_LOAD_MORE. The load-more, append and no-append cases then read it to choose the
	 * fragment and the tag: "new" for 2 and "top" for 3.
	 */
	public static int tabindex=0;
	public static int currIndex=1;
	/**
	 * Holds the most recently created instance. adddots uses it as the Context for the indicator
	 * ImageViews.
	 */
	public static ActAptifun mThis=null;
	private Menu menu;
	/**
	 * Passed as the page argument to GetUpdatedItemsTaggedHome in the append case. It stays "0" in
	 * this code.
	 */
	private String sCurrPage = "0";	
	VCmsSDK mSdk = null; 	
	TextView title;
	SharedPreferences pref;
	/**
	 * The language code taken from the "locale" preference, or from the device locale when no
	 * preference is saved. popupMenu overwrites it with VCMSUser.userLanguage when that is
	 * non-empty.
	 */
	String tempLang;
	/**
	 * Created in onCreate. Its onAction turns SDK status codes into handler messages.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListener = null;
	LayoutInflater mInflater;
	static SlidingTabLayout tabs=null;
	private static View mHeaderView;
	public static Toolbar toolbar = null;
	PopupWindow popupWindow;
	/**
	 * Set once in onCreate to a time-of-day-only Date from findDateandTime.
	 */
	public static Date timeStamp=null;
	public static Date timeStamp_resume=null;

	/**
	 * The load-more case requests more items for tab 2 only while this is above 0. hasmore_top
	 * does the same for tab 3. Both start at 1.
	 */
	public int hasmore_new=1;
	public int hasmore_top=1;
	PackageManager packageManager;
	public FrameLayout subscribe_store=null;
	public TextView subscribe_store_txt=null;
	LinearLayout layout_no_network=null;
	private String widgetID="";
	/**
	 * Filled from the "subname" extra. It selects the content in getSubXMLContent and is passed to
	 * the search screen as "Type".
	 */
	String subtag="";
	/**
	 * Filled from the "subHeading" extra. setupActionBar1 uses it as the toolbar title.
	 */
	String subHeading="";
	TextView error_textView=null;
	SimpleDateFormat sdf = null;
	/**
	 * Registered in onCreate for KarbonnConnReceiver.NETWORK_STATUS and unregistered in onDestroy,
	 * so it lives exactly as long as the activity.
	 */
	private BroadcastReceiver _networkReceiver = new MyNetworkBroadCastReceiver();
   @Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The static SDK flag is set before getInstance and before any content request below.
		VCmsSDK.isSubScreen = true;
		subtag=getIntent().getStringExtra("subname");
		subHeading=getIntent().getStringExtra("subHeading");
		// Cleared at startup. UI_REFRESH_LIST calls vUpgradeApp only if the flag is true again by
		// the time content arrives.
		VCMSUser.bIsUpgradeAvailable = false;
		mThis = this;
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		packageManager= getPackageManager();
		DoActListener = new ActionStatusListener();
		// A Handler built with no looper argument binds to the current thread's looper. onCreate
		// runs on the main thread, so every posted message is handled there.
		uiHandler = new UIHandlerA(this);	
		mSdk = VCmsSDK.getInstance(getApplicationContext());
		setContentView(R.layout.n_layout_screen_home_new);
		// Private "LANG" preferences. The "locale" key is written by the language toggle in
		// popupMenu and read on the next start.
		pref = getSharedPreferences("LANG",Context.MODE_PRIVATE);
		
		try{
			HashMap<String, String> eventData = new HashMap<String, String>();
			// Wrapped in its own try so that an analytics failure cannot stop the rest of
			// onCreate.
			KVAnalyser.getInstance().recordEvent("App_Open", eventData, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			// An empty value means no language was ever chosen. The device language is then used,
			// for example "en" from Locale.getLanguage.
			tempLang = pref.getString("locale","");
			if(!tempLang.equalsIgnoreCase("")){
				VCMSUser.userLanguage=tempLang;
			}else{
				tempLang=Locale.getDefault().getLanguage();
				VCMSUser.userLanguage=tempLang;
			}
			
		}catch(Exception e){e.printStackTrace();}
		
		try{
			timeStamp= findDateandTime();
		}catch(Exception e){
			e.printStackTrace();
		}
		
			
		subscribe_store = (FrameLayout) findViewById(R.id.subscribe_store);
		subscribe_store_txt = (TextView) findViewById(R.id.subscribe_store_txt);
		
        mHeaderView =  findViewById(R.id.custom_tabs);
        layout_no_network=(LinearLayout)findViewById(R.id.layout_no_network);
        error_textView=(TextView)findViewById(R.id.error_textView2);
        // Hidden until a failure code makes UI_DIALOG_EXIT_IF_EMPTY show it with its message.
        layout_no_network.setVisibility(View.INVISIBLE);
	     
		// Starts with no fragments. UI_REFRESH_LIST fills it through vInit once the tab list is
		// known.
		mCollectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());		
		mViewPager = (ViewPager)findViewById(R.id.n_sh_new_pgr1);
		// Keeps up to four pages on each side of the current one alive, so tabs that have loaded
		// their items are not destroyed and refetched while the user swipes between nearby tabs.
		mViewPager.setOffscreenPageLimit(4);
		tabs = (SlidingTabLayout) findViewById(R.id.custom_tabs); 
       	tabs.setDistributeEvenly(false);
		
		tabs.setOnPageChangeListener( new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				 			
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// getItem returns the fragment already stored in the adapter's list and never
				// creates a new one, so the cast targets the live page.
				TabFragment fr = (TabFragment) mCollectionPagerAdapter.getItem(arg0);
				fr.handleUI();
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}
		});
		
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override 
			public int getIndicatorColor(int position) {
				// Every tab uses the same black indicator, whatever its position.
				return getResources().getColor(R.color.Black);
			}
		});
		
		mViewPager.setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View arg0, float arg1) {				
			}
		});
		try {
			// Its own try/catch lets startup continue without a toolbar if setup fails.
			setupActionBar();
		}catch(Exception ex) { ex.printStackTrace(); }		
		try{
			// GCM registration and the push-id upload are logged on failure and never block
			// startup.
			GCMHelper.getInstance(getApplicationContext()).vRegister();
			mSdk.vRegisterPushtoServer(VCMSUser.gcmRegID);
		}catch(Exception ex){ VCmsLogger.getInstance().LogException(FILE_TAG, ex); }		
		// Startup order: create the loading dialog, show it, then request content. A success
		// callback (101) posts UI_REFRESH_LIST, which dismisses the dialog.
		vInit();
		sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);
		// Sends the "StartupReceiver_Manual_Start" broadcast through the application context.
		initializeAnalyser();
		requestContent();
		// Connection-restored broadcasts from here on rerun the loading sequence through
		// connectToNetwork.
		registerReceiver(_networkReceiver, new IntentFilter(KarbonnConnReceiver.NETWORK_STATUS));
		// Records the click in both analytics services, then opens ActSubscription with request
		// code 100. The analytics and the launch share one try block, so an analytics exception
		// also skips the launch.
		subscribe_store.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				try {
					HashMap<String, String> eventData = new HashMap<String, String>();
					eventData.put("Details","clicked on subscription button");
					eventData.put("msisdn",VCMSUser.mobileNumber);
					eventData.put("subscription text",subscribe_store_txt.getText().toString());
					KVAnalyser.getInstance().recordEvent("Clicked on Subscription" , eventData, 1);
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("af_content_type", "click on subscription");
					eventValue.put("af_param_1", VCMSUser.mobileNumber);
					eventValue.put("af_param_2", subscribe_store_txt.getText().toString());
					AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "subscription status", eventValue);		
					
					Intent intent = new Intent(ActAptifun.this, ActSubscription.class);					
					startActivityForResult(intent, 100);
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}) ;
		
   }
   /**
    * Formats the current time with "hh:mm:ss aa" and parses it back, which drops the date. For
    * example, 3:04:05 PM becomes a Date of 15:04:05 on the epoch day in the default time zone.
    * Returns null if formatting or parsing throws.
    */
   public Date findDateandTime(){
	   Date date= null;
	   try{
		   sdf = new SimpleDateFormat("hh:mm:ss aa");
		   Date systemDate = Calendar.getInstance().getTime();
		   String myDate = sdf.format(systemDate);
		   date = sdf.parse(myDate);
		}catch(Exception e){e.printStackTrace();} 
	   return date;
   }
   /**
    * Replaces the default back behaviour with a confirmation that cannot be dismissed by tapping
    * outside. YES queues UI_CLEANUP and then finishes the activity.
    */
   public void onBackPressed() {
		String msg = "Do you want to quit?";	   
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
		alertDialogBuilder.setMessage(msg).setCancelable(false)
		.setPositiveButton("YES",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			// The cleanup runs later from the handler queue, after finish() has returned. It
			// removes the fragments and sets the static pager and adapter to null.
			doCleanUp();
			finish();
		}
		})
		.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
		}
		});	   
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	  super.onActivityResult(requestCode, resultCode, data);
   }
 
   /**
    * Repeats the startup sequence: ensure the dialog exists, show it, refetch. The View argument
    * is not read, so the network receiver passes null.
    */
   public void connectToNetwork(View v) {
	   vInit();
	   sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);
	   requestContent();
	}
   /**
    * A userRegd of 0 opens the registration form. Any other value opens the profile screen. The
    * View argument is not read, so the menu passes null.
    */
   public void openProfile(View v) {
	   
	   if(VCMSUser.userRegd == 0) {
		   Intent intent = new Intent(this, ActUserRegForm.class);
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   startActivity(intent);		 
	   } else {		   
		   Intent intent = new Intent(this, ActUserProfile.class);
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		   startActivity(intent);		 
	   }	   
   }
   /**
    * Hides the no-network layout before each request. The result comes back later as a status code
    * in ActionStatusListener.
    */
   private void requestContent() {
	   
	   if(layout_no_network != null)
		   layout_no_network.setVisibility(View.INVISIBLE);
	   if(mSdk != null)
		mSdk.getSubXMLContent(this,subtag);
	   
   }

   private void requestGcmWid() {
	   
   }
   private void requestWid(String id) {
	   
   }
   /**
    * Can be called from any thread because the work is posted with runOnUiThread. It closes the
    * restore dialog, if any, then shows msg as a long toast.
    */
   public void showrestoreStatus(final String msg) {
	   
	   
	runOnUiThread(new Runnable() {			
			@Override
			public void run() {			
				if(restoreDlg != null && restoreDlg.isShowing()) {
					restoreDlg.cancel();
				}
				if(restoreDlg != null)
				restoreDlg.dismiss();
				Toast toast = Toast.makeText(ActAptifun.this, msg, Toast.LENGTH_LONG);
				toast.show();			
			}
		});
   }
   /**
    * Created by showLoadingprog. Closed by cancelLoading, by the GCM item cases and by
    * showrestoreStatus.
    */
   ProgressDialog restoreDlg = null;
   
   public void showLoadingprog() {
	   restoreDlg = new ProgressDialog(this);
	   restoreDlg.setMessage("Please wait...");
	   restoreDlg.setCancelable(false);
	   restoreDlg.setIndeterminate(true);
	   restoreDlg.show();
   }
   private void cancelLoading() {
	   if(restoreDlg != null && restoreDlg.isShowing()) {
		restoreDlg.cancel();
		}
   }
   public FragmentManager getfrmanager(){
	   return getSupportFragmentManager();
   }
   private void initializeAnalyser(){
		getBaseContext().getApplicationContext().sendBroadcast(new Intent("StartupReceiver_Manual_Start"));
	}
   

   AlertDialog.Builder alertDialogBuilder;
   /**
    * UI_REFRESH_LIST calls this after every successful content fetch.
    */
   public void openRegform() {
	   openRegAct.app_launched(this);
   }
   public void launchApp() {
	   Intent intent = new Intent(this, ActUserRegForm.class);
	   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	   startActivity(intent);   
   }

   private void doCleanUp() {
 	  Message msg = Message.obtain(uiHandler,UIHandlerA.UI_CLEANUP);
 	  msg.obj = "";
 	  uiHandler.sendMessage(msg);   
   	}   
   /**
    * Creates the loading dialog once per activity and reuses it afterwards. Because it cannot be
    * cancelled, it stays up until UI_REFRESH_LIST, UI_DIALOG_EXIT_IF_EMPTY or a fragment's iUpdate
    * dismisses it.
    */
   private void vInit() {
	   if(mLoadingScr == null) {
		   mLoadingScr = new Dialog(this, R.style.NewDialog);
		   mLoadingScr.setContentView(R.layout.n_layout_screen_loading);
		   mLoadingScr.setCancelable(false);			
	   }
   }
   private Dialog mLoadingScr = null;
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
	   // Inflate the menu; this adds items to the action bar if it is present.
	   getMenuInflater().inflate(R.menu.actionb_home_menu_new, menu);
	   // Kept so that updateMenu and onResume can retitle the account item later. It stays null
	   // until the menu is first created.
	   this.menu = menu;
	   MenuItem menuMyAccount = menu.findItem(R.id.menu_myaccount);
	 
	      // Same rule as openProfile: unregistered users see a sign-in title.
	      if(VCMSUser.userRegd == 0) {
	    	  menuMyAccount.setTitle("Sign In or Login In");
			} else {
				menuMyAccount.setTitle("My Account");
			}
	     
	   return true;
   }
   /**
    * Does nothing before onCreateOptionsMenu has run, because menu is still null then.
    */
   public void updateMenu() {
	   try {
		   if(menu != null) {
			   MenuItem menuMyAccount = menu.findItem(R.id.menu_myaccount);
		   
		    	if(VCMSUser.userRegd == 0) {
			    	  menuMyAccount.setTitle("Sign In or Login In");
		    	}else {
		    		menuMyAccount.setTitle("My Account");
		    	}
		   }
	   }catch(Exception e) {
		   e.printStackTrace();
	   }
   }
   /**
    * Builds a plain-text ACTION_SEND intent with fixed text.
    */
   public Intent getDefaultShareIntent(){
       Intent sendIntent = new Intent();
       sendIntent.setAction(Intent.ACTION_SEND);
       sendIntent.putExtra(Intent.EXTRA_TEXT, "text to share");
       sendIntent.setType("text/plain");
       return sendIntent;
  }

   /**
    * Returns true for every id, including unknown ones, so no item selection reaches the
    * superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
	Intent intent = null;
       switch (item.getItemId()) {
       case R.id.menu_music:
    	  intent = new Intent(this, ActMusicPlayer.class);
    	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	  startActivity(intent);
       break;
       case R.id.menu_search_home:
		  intent = new Intent(this, ActSearch.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		  // The search screen receives this sub-screen's tag so that results stay within it.
		  intent.putExtra("Type",subtag);
		  startActivity(intent);
       break;

       case R.id.menu_down_manager:
    	  intent = new Intent(this, ActDownloads.class);
    	  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	  startActivity(intent);
       break;
       
       case R.id.menu_video_folder:
     	  intent = new Intent(this, ActPlayList.class);
     	  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
     	  startActivity(intent);
       break;
       case R.id.menu_mydwnlds:
    	   intent = new Intent(this, ActMyDownloads.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	   startActivity(intent);       
       break;
       case R.id.menu_mypage:
       	   intent = new Intent(this, ActMyPage.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    	   startActivity(intent);               
       break;
       case R.id.menu_aboutus:
    		// The popup is anchored to the action-bar view of the about-us item.
    		View v=findViewById(R.id.menu_aboutus);
        	popupMenu(v);
       break;
       case R.id.menu_myaccount:
    	   openProfile(null);
       break;
       
       default:
       break;
       }
       return true;
   }	
   /**
    * Builds a three-row popup whose positions the click handler relies on: 0 for account, 1 for
    * about us, 2 for the language toggle. Every language branch adds the same VCmsSDK.langText as
    * the third row.
    */
   public void popupMenu(View v){
		List<String> menuList = new ArrayList<String>();	
		if(!(VCMSUser.userLanguage.equalsIgnoreCase("")))
			tempLang=VCMSUser.userLanguage;
		
    	menuList.add(VCmsSDK.myaccountText);
    	menuList.add(VCmsSDK.aboutUsText);
    	if(tempLang.contains("en")||tempLang.contains("EN"))
    		menuList.add(VCmsSDK.langText);
    	else if(tempLang.contains("ar")||tempLang.contains("AR"))    	
    		menuList.add(VCmsSDK.langText);
    	else
    		menuList.add(VCmsSDK.langText);

    	// A new PopupWindow is created on each call and kept in the field so the click handler can
    	// dismiss it.
    	popupWindow = new PopupWindow(this);
    	ListView listviewitems = new ListView(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,	0, menuList) {
	    	
			// Inflates a new row for every call without reusing convertView. It stores the row's
			// TextView in the activity's title field, so title points at the last row built.
			public View getView(int position, View convertView,	ViewGroup parent) {		
				String item = getItem(position);			
				LayoutInflater inflater=(LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v =inflater.inflate(R.layout.menu_textitem, null);					
				title=(TextView)v.findViewById(R.id.textMenuitem);	
				title.setText(item);				
				return v;	
			}
		};
		listviewitems.setAdapter(adapter);
		listviewitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    
				switch (position) {
				case 0:
					// The account page opens only when an account URL is known. Otherwise the
					// click just closes the popup.
					if(!(VCMSUser.myAccountUrl.equalsIgnoreCase(""))) {		
						Intent i = new Intent(getApplicationContext(), ActWebview.class);
						i.putExtra("CONTENT_URL", VCMSUser.myAccountUrl);
						i.putExtra("CONTENT_TITLE", "My Account");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivityForResult(i, 100);
					}
					break;
				case 1:			
					Intent i = new Intent(getApplicationContext(), ActAboutus.class);
					i.putExtra("item", position);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					break;
				case 2:
					try{
						 String item= title.getText().toString();
						// Toggles between the two supported languages by prefix. For example, "ar"
						// and "ar-EG" both become "en". Any other code keeps its value, but the
						// tabs are still cleared and reloaded below.
						if(VCMSUser.userLanguage.startsWith("ar")){			
							Editor editor = pref.edit();		
							editor.putString("locale", "en");
							editor.commit();
							VCMSUser.userLanguage="en";
						}
						else if(VCMSUser.userLanguage.startsWith("en")){
							Editor editor = pref.edit();		
							editor.putString("locale", "ar");
							editor.commit();
							VCMSUser.userLanguage="ar";
						 }
						// Clears the tab list and the old fragments before refetching, so the next
						// UI_REFRESH_LIST builds tabs for the new language only.
						VCmsSDK.mMainTabs.clear();
						mCollectionPagerAdapter.removeAllFragments(ActAptifun.this);
						vInit();
						sendUIMessage("", UIHandlerA.UI_SHOW_LOADING);
						requestContent();
						sendUIMessage("", UIHandlerA.UI_REFRESH_LIST);
					}catch(Exception e){
						e.printStackTrace();
					}
					break;}
				// Every row click closes the popup, including an account click that opens nothing.
				if(popupWindow!=null)
				popupWindow.dismiss();			
			}
		});
		
		popupWindow.setFocusable(true);	
		// Converts 150 dp to pixels through px. At density 2.0 that is 300 px.
		popupWindow.setWidth(px(150));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listviewitems);   
		popupWindow.showAsDropDown(v);	
    }
   /**
    * Multiplies by the screen density and rounds to the nearest pixel. For example, 11 dp at
    * density 1.5 gives 16.5, which rounds to 17.
    */
   private int px(float dips) {
		float density = this.getResources().getDisplayMetrics().density;
		return Math.round(dips * density);
	}
   /**
    * Makes the toolbar the action bar and shows the logo drawable in the up-indicator slot. The
    * toolbar is kept in a static field so that UI_REFRESH_LIST can reset its title.
    */
   private void setupActionBar() {
            try {
               toolbar = (Toolbar) findViewById(R.id.toolbar); 
		       toolbar.setTitle(VCmsConstants.APP_NAME);            
				setSupportActionBar(toolbar);							  
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);						
			    getSupportActionBar().setHomeAsUpIndicator(R.drawable.vuclip_logo);			    
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
   
   private void setupActionBar1() {
	   try {
	      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);							
		  toolbar.setTitle(subHeading);            		            
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(true);
			setSupportActionBar(toolbar);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	   
	public void addItemsToSpinner() {		
		
	}
		
 
   /**
    * Static, so it holds no activity reference and reaches the UI only through the static handler.
    * 101 refreshes the list. 102 and 105 show the error layout. 103 and 104 finish a load-more.
    * 110 and 111 report a restore. 112 and 113 handle the GCM item. Other codes are ignored.
    */
   private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener{
		@Override
		public void onAction(int which, Object iuserArgs){
			switch (which){
				case 101:
					VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_SUCCESSFUL");
					String s = "";
					if(iuserArgs != null){
						try{
							// A payload that is not a String throws ClassCastException here. The
							// exception is swallowed and s stays empty.
							s = (String)iuserArgs;
						}catch(Exception e){}
					}
					sendUIMessage(s, UIHandlerA.UI_REFRESH_LIST);
					break;										
				case 102:
					VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_FAILED");					
					sendUIMessage("oops! Try Again.", UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);
					break;
				case 103:
					sendUIMessage("", UIHandlerA.UI_REFRESH_LIST_APPEND);
					break;
				case 104:					
					sendUIMessage("", UIHandlerA.UI_REFRESH_LIST_NOAPPEND);
					break;				
				case 105:
					VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_NETWORK_FAILED");					
					sendUIMessage("Check your connection and try again.", UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);  
					break;
				case 110:
					sendUIMessage("sucessfully restored all trasactions!", UIHandlerA.UI_DISMISS_RESTORE_DLG);
					break;
				case 111:
					sendUIMessage("failed to restore transactions!", UIHandlerA.UI_DISMISS_RESTORE_DLG);
					break;
				case 112:
					sendUIMessage("", UIHandlerA.UI_OPEN_GCM_WID);
					break;
				case 113:
					sendUIMessage("", UIHandlerA.UI_GCMWID_FAIL);
					break;
				default:
					break;
			}
		}
	}	 
   /**
    * The message carries the text in obj. Several handler cases call msg.obj.toString(), so
    * callers pass "" rather than null when there is no text.
    */
   private static void sendUIMessage(String sText, int iID){
		Message msg = Message.obtain(uiHandler, iID);
		msg.obj = sText;
		uiHandler.sendMessage(msg);		
	}
   /**
    * Runs every UI update on the main thread. The activity is held through a WeakReference, so
    * messages still queued after the activity finishes do not keep it in memory. The ids below
    * must stay distinct.
    */
   static class UIHandlerA extends Handler{
		private boolean gcmshown = true;
		private  boolean widgetShown = true;		
		private static final int UI_CLEANUP = 9;			
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;		
		private static final int UI_DIALOG_EXIT_IF_EMPTY = 5;
		private static final int UI_INVOKE_LOAD_MORE = 6;
		private static final int UI_REFRESH_LIST_APPEND = 7;
		private static final int UI_REFRESH_LIST_NOAPPEND = 8;
		private static final int UI_DISMISS_RESTORE_DLG = 10;
		private static final int UI_OPEN_GCM_WID = 11;
		private static final int UI_GCMWID_FAIL = 12;
		private static final int UI_SHOW_LOADING = 13;
		private final WeakReference<ActAptifun> mTarget;
		UIHandlerA(ActAptifun target){
			mTarget = new WeakReference<ActAptifun>(target);			
		}
		private void exitApp(){
			ActAptifun target = mTarget.get();
			target.finish();
		}
		private void openWifisettings(){
			ActAptifun target = mTarget.get();
			if(target != null)
				target.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
		
		
		@Override
		public void handleMessage(Message msg){
			final ActAptifun target = mTarget.get();
			switch (msg.what){
				case SHOW_DIALOG_TOAST:
					target.showResultToast(msg.obj.toString());
					break;
				case UI_DIALOG_ALERT:
					target.showAlert(msg.obj.toString());
					break;
				case UI_OPEN_URL:
					// Prepends the scheme, so the message text is expected to carry a host and
					// path without one.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + msg.obj.toString()));
					target.startActivity(browserIntent);
					break;
				case UI_REFRESH_LIST:
					// Order matters here: reset the title and error layout, settle the subscribe
					// banner, update the menu and registration, then rebuild the pager and close
					// the loading dialog.
					if(toolbar!=null)
					toolbar.setTitle(VCmsConstants.APP_NAME);					
					if(target.layout_no_network!=null)
						target.layout_no_network.setVisibility(View.INVISIBLE);					
					// inActiveSubList must hold at least one ':'. The text between the first and
					// second colon goes into the banner. For example, "pack:Renew now" gives
					// "Renew now".
					if(!VCMSUser.inActiveSubList.equalsIgnoreCase("")){
						String[] data=(VCMSUser.inActiveSubList).split(":");
	    		    	target.subscribe_store.setVisibility(View.GONE);
	    		    	target.subscribe_store_txt.setVisibility(View.GONE);
						target.subscribe_store_txt.setText(data[1]);
					}	
					// Any license marked for promotion makes the banner visible with its text.
					// When several are marked, the last one in map iteration order supplies the
					// text.
					for (Map.Entry<String, LicenseType> entry : VCmsSDK.mLicenseList.entrySet()) {
						LicenseType ll = entry.getValue();
						if(ll.slicPromote.equalsIgnoreCase("true")){
							target.subscribe_store.setVisibility(View.VISIBLE);
						    target.subscribe_store_txt.setVisibility(View.VISIBLE);
					    	target.subscribe_store_txt.setText(ll.sText);
						}
					}
					// A non-empty inactive-subscription list hides the banner again and overrides
					// the promotion loop above.
					if(!VCMSUser.inActiveSubList.equalsIgnoreCase("")){
						String[] data=(VCMSUser.inActiveSubList).split(":");
	    		    	target.subscribe_store.setVisibility(View.GONE);
	    		    	target.subscribe_store_txt.setVisibility(View.GONE);
					}	
				
					target.updateMenu();
					// The content answer has told whether the user is registered.
					target.openRegform();
					if(mCollectionPagerAdapter != null){
						// Rebuilds one fragment per main tab. When mMainTabs is empty, vInit
						// leaves the current fragments in place, but the adapter is still
						// reattached and the dialog dismissed.
						mCollectionPagerAdapter.vInit(target, VCmsSDK.mMainTabs.size());						
						mViewPager.setAdapter(mCollectionPagerAdapter);						
						tabs.setViewPager(mViewPager);
						if(target.mLoadingScr != null)
						target.mLoadingScr.dismiss();						
						mViewPager.setVisibility(View.VISIBLE);					    	
						// The upgrade prompt is shown only after content has appeared. vUpgradeApp
						// clears the flag first.
						if(VCMSUser.bIsUpgradeAvailable) {							
						  target.vUpgradeApp();
						}
					}
					break;
				case UI_DIALOG_ERR_AND_EXIT:
					if(msg.obj.toString()=="")	
						 target.finish();	
					else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(target,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
					alertDialogBuilder.setMessage(msg.obj.toString()).setCancelable(false).setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int id) {
										dialog.dismiss();
									}
					});					
					alertDialogBuilder.show();
					}
					break;
				
				case UI_DIALOG_EXIT_IF_EMPTY:
					// After the quit's cleanup the pager is gone; the fetch's answer has nothing to hide.
					if(mViewPager != null)
					mViewPager.setVisibility(View.GONE);
						// Puts the failure text into the error layout. For example, code 105 shows
						// "Check your connection and try again.".
						if(target.layout_no_network!=null){
					    target.error_textView.setText(msg.obj.toString());
						target.layout_no_network.setVisibility(View.VISIBLE);}
						if(target.mLoadingScr != null && target.mLoadingScr.isShowing())
						target.mLoadingScr.dismiss();
						
						 
					break;
				// Only tabs 2 ("new") and 3 ("top") page in more items. A request goes out only
				// when that tab's hasmore counter is above 0, no load is already in flight, and
				// either the last item is visible or the list is empty. The offset passed is the
				// number of items before the loading row.
				case UI_INVOKE_LOAD_MORE:
					// No load-more request is made while the SDK reports no network, so the list
					// simply stops growing.
					if(target.mSdk.bIsNetworkAvailable){						
						TabFragment fragment = (TabFragment) mCollectionPagerAdapter.getItem(tabindex);
						if(fragment != null){
							if(tabindex == 2){
			        			if(target.hasmore_new>0 && fragment.qview!=null && !fragment.adapter.isLoadingData()) {
			        				if(fragment.qview.isItemLastVisible() || fragment.adapter.data.size() == 0) {
			        				fragment.adapter.setIsLoadingItem(true);
			        				target.mSdk.getAdditionalXMLOnline(target, "new", fragment.adapter.getItemCount() - 1);		
				        			}
			        			}		        			
							}else
								if(tabindex == 3){
									if(target.hasmore_top>0 && fragment.qview!=null && !fragment.adapter.isLoadingData()) {
										if(fragment.qview.isItemLastVisible() || fragment.adapter.data.size() == 0) {
			        				fragment.adapter.setIsLoadingItem(true);
			        				target.mSdk.getAdditionalXMLOnline(target, "top", fragment.adapter.getItemCount() - 1);	
										}
									}
								}
			        	}
					}
					break;
				case UI_REFRESH_LIST_APPEND:
					// Uses the same tabindex that the load-more request used. Any other tab index
					// gives an empty tag.
					String tag="";
					if(tabindex==2)
						tag="new";
					else if(tabindex==3)
						tag="top";
					ArrayList<ActiWid> items = target.mSdk.GetUpdatedItemsTaggedHome(target.sCurrPage, tag);
					TabFragment fragment = (TabFragment) mCollectionPagerAdapter.getItem(tabindex);
					 // Replaces the loading row with the newly fetched items for this tab.
					 fragment.adapter.removeLoadingItem(false, items);				
					 							 
					break;
				case UI_REFRESH_LIST_NOAPPEND:
					TabFragment tabFragment = (TabFragment) mCollectionPagerAdapter.getItem(tabindex);
					// Removes the loading row without adding items, for the case where the SDK
					// reports nothing to append.
					tabFragment.adapter.removeLoadingItem(false, null);					 							 
					break;
					 
					
				case UI_CLEANUP:
					try{
						int i = 0;
						// Walks from the last index down so each index stays valid as the list
						// shrinks. With three fragments it removes 2, then 1, then 0.
						for(i = mCollectionPagerAdapter.getCount() - 1; i >= 0; i--) {
							mCollectionPagerAdapter.removeFragment(i);
						}				
						mCollectionPagerAdapter.notifyDataSetChanged();				
						mViewPager.removeAllViews();
						// Nulls the static references so the finished activity's pager is not kept
						// alive through them.
						mCollectionPagerAdapter = null;
						mViewPager = null;				
					}catch(Exception ex) {
						ex.printStackTrace();
					}				
					break;				
				case UI_OPEN_GCM_WID:
					// Closes the restore dialog first, then opens the GCM item that the SDK holds.
					target.cancelLoading();
					if(target.mSdk != null) {
						VCmsSDK.vItemClicked(target.mSdk.getGcmWid(), target);
					}						
				break;
				case UI_GCMWID_FAIL:
				target.cancelLoading();					
					break;
				case UI_DISMISS_RESTORE_DLG:
					target.showrestoreStatus(msg.obj.toString());
					break;
				case UI_SHOW_LOADING:
					// Shows the shared loading dialog only if it is not already showing.
					if(target.mLoadingScr != null && !target.mLoadingScr.isShowing()) {
						target.mLoadingScr.show();		
					}
					// INVISIBLE hides the pager but keeps its layout space, so the screen does not
					// reflow when the pager reappears.
					mViewPager.setVisibility(View.INVISIBLE);
				break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
   
   /**
    * One page of the pager, tied to a tab position. It fetches its items off the main thread and
    * shows gallery items of render type "14" in the top pager, type "15" in the bottom pager and
    * all other items in the QuiltView.
    */
   public static class TabFragment extends Fragment {
		public static final String ARG_OBJECT = "HOME_VIEW_TYPE";	   
		public AutoScrollViewPager viewPagerGal;
		public AutoScrollViewPager viewPagerGal_bottom;
		
		LayoutInflater mInflater;
		TextView m_user_name;
		TextView m_user_loc;
		LinearLayout l1;
		ImageView m_pro_pic;
		ImageView m_loc_img;
		LinearLayout dotsLayout;
		ImageView[] dots;
		int dotsCount;
		
		boolean checkDirection;
		private int mBaseTranslationY;
		
		/**
		 * Created in getInstance with the initial empty al. iUpdate later gives it the filtered
		 * display list through upDateList.
		 */
		private AdapterLazyApti adapter = null;
		private ActAptifun mactivity = null;
		private String sTag = "";
		private String dataParams = "";
		/**
		 * All items for this tab, empty until LongOperation replaces it with the fetched list.
		 * handleUI fetches only while this is empty.
		 */
		private ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		private GalleryViewPagerAdapter galAdapter = null;
		private GalleryViewPagerAdapter galAdapterBottom = null;
		public int iFIndex=0;
		private QuiltView qview;
		Handler	handler = null;
		
		boolean stopSliding = false;
		private int gallerySize = 0;
		public TextView subscribe_store_inactive_txt=null;
		private ObservableScrollView mScrollView=null;
		LinearLayout layout_datafail=null;
		ProgressBar prog_loading=null;
		TextView load_again_btn=null;
		/**
		 * Sets the fields directly instead of through an arguments Bundle. setRetainInstance in
		 * onCreateView keeps this instance, and with it these fields, across configuration
		 * changes.
		 */
		public static TabFragment getInstance(int iIndex, ActAptifun act){
			TabFragment tf = new TabFragment();
			tf.indx=iIndex;
			tf.mactivity = act;			
			tf.sTag = tf.sGetTag(iIndex);		
			// The progress layout is the adapter's loading row, which is shown during load-more.
			tf.adapter =(new AdapterLazyApti(act, tf.al, R.layout.n_view_load_progress));		
			tf.iFIndex=iIndex;
			// The second argument of getXMLOnlineTab in LongOperation, chosen per tab index.
			tf.dataParams=VCmsSDK.getTabImg(iIndex, false);
			return tf;
		}
		private static final long ANIM_VIEWPAGER_DELAY = 5000;
    	private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    	private Runnable animateViewPager;
    	
		boolean dotsAdded = false;
    	boolean scrollStarted = false;
    	String direction = "";
    	int indx;
		public void startSliding(final int size) {
		}
		
		/**
		 * Clears the quilt's child views when the fragment dies. Exceptions are ignored because
		 * qview is null if onCreateView failed early.
		 */
		@Override
		public void onDestroy() {
			try{				
			qview.removeAllViews();
			System.gc();
			}catch(Exception e){}
			super.onDestroy();
		}
		@Override
		public void onDetach() {
			super.onDetach();	
		}
		/**
		 * Stops the top gallery's auto-scroll while the page is paused. onResume starts it again.
		 */
		@Override
		public void onPause(){
			if(viewPagerGal!=null)
				viewPagerGal.stopAutoScroll();
			if (handler!=null && animateViewPager!=null)
				handler.removeCallbacks(animateViewPager);
				super.onPause();
		}
		
		/**
		 * Starts a fetch only when the activity and SDK are reachable and no items have loaded
		 * yet. It is called on tab selection, from the retry button and from onResume of tab 0.
		 */
		private void handleUI() {
			try {
				if(mactivity  != null && mactivity.mSdk != null && adapter != null && al != null && al.size() <= 0) {
					new LongOperation().execute("");										
					
			}} catch(Exception e) { 
				e.printStackTrace();
			}		
		}
		public void updateprofile() {						
		}
		@Override
		public void onResume(){
			try {
				if(viewPagerGal!=null)
					viewPagerGal.startAutoScroll();
			} catch(Exception e) { e.printStackTrace(); }
				// Only the first tab fetches on resume, because the pager does not report a page
				// selection for the page it first shows. Other tabs load when selected.
				if(iFIndex==0)
				handleUI();
			super.onResume();			
		}
		public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState){
			View rootView = null;
			try{
				// Keeps this fragment instance across configuration changes so its loaded list and
				// fields survive.
				setRetainInstance(true);				
				mInflater=inflater;					
				rootView = inflater.inflate(R.layout.n_layout_screen_home_fragment,container, false);
				m_user_loc=(TextView)rootView.findViewById(R.id.m_user_loc);
				m_user_name=(TextView)rootView.findViewById(R.id.m_user_name);
				m_pro_pic=(ImageView)rootView.findViewById(R.id.m_pro_pic);
				m_loc_img=(ImageView)rootView.findViewById(R.id.m_loc_img);	
				subscribe_store_inactive_txt=(TextView)rootView.findViewById(R.id.subscribe_store_inactive_txt);
				layout_datafail=(LinearLayout)rootView.findViewById(R.id.layout_datafail);		
				prog_loading=(ProgressBar)rootView.findViewById(R.id.prog_loading);
				load_again_btn=(TextView)rootView.findViewById(R.id.load_again_btn);		
							
				load_again_btn.setOnClickListener(new View.OnClickListener(){					
					@Override
					public void onClick(View v) {
						handleUI();
					}
				});
				
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.profile_layout);
			
				viewPagerGal = (AutoScrollViewPager )rootView.findViewById(R.id.n_sh_galview);
				viewPagerGal.setVisibility(View.VISIBLE);
				
				viewPagerGal_bottom = (AutoScrollViewPager )rootView.findViewById(R.id.n_sh_galview_bottom);
				viewPagerGal_bottom.setVisibility(View.VISIBLE);
				
				qview=(QuiltView) rootView.findViewById(R.id.n_sh_fragment_quiltView);
				if(iFIndex==0)
				qview.setChildPadding(1);
				else
				qview.setChildPadding(1);

				qview.setOnClickListener(new QuiltViewClickListner() {						
				@Override
				public void onQItemClick(ActiWid wig) {
					// Item clicks go through the activity, which records analytics before the SDK
					// opens the item.
					mactivity.vItemClick(wig);
				}
				});
				
				qview.setScrollViewListener(new ScrollViewListener(){	
					@Override
					public void onScrollChanged(
							ObservableScrollView scrollView, int x, int y,
							int oldx, int oldy) {}									
					@Override
					public void onLastReached() {
						// Writes this tab's index into the shared static before posting, so the
						// handler loads more for this tab and not for another one.
						tabindex=iFIndex;
		    			ActAptifun.sendUIMessage("", UIHandlerA.UI_INVOKE_LOAD_MORE);
					}});	
			}catch(Exception e){
				e.printStackTrace();
			}		
			
			viewPagerGal.setOnPageChangeListener(new OnPageChangeListener(){	
				@Override
				public void onPageSelected(int arg0) {
					 try{
							int currPos =viewPagerGal.getCurrentItem();
							if(currPos-1>=0)
								dots[currPos-1].setLayoutParams(dotParams);
							
							selectedDotParams.gravity = Gravity.CENTER_VERTICAL;
							dots[currPos].setLayoutParams(selectedDotParams);
								
							if(currPos+1<dotsCount)
							    dots[currPos+1].setLayoutParams(dotParams);
							
							if(currPos==0)
								dots[dotsCount-1].setLayoutParams(dotParams);													
					 }catch(Exception e){
						 e.printStackTrace();
					 }
				}	
				@Override
				public void onPageScrolled(int arg0, float val1, int val2) {
					// Only the first scroll callback after a drag starts records the direction. An
					// offset below 0.5 counts as "left" and anything else as "right".
					if(checkDirection){
						if(0.5f>val1){
							direction="left";			
						}
						else
							direction="right";			
						checkDirection=false;					
					}					
				}
				@Override
				public void onPageScrollStateChanged(int state) {	
					// The first DRAGGING state arms the direction check. Any other state resets
					// scrollStarted, so the next drag arms it again.
					if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
						   scrollStarted = true;
						   checkDirection=true;
						}
					else {
						scrollStarted = false;
					}
				}
			});
			
			dotsLayout = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
			dotsLayout.setVisibility(View.VISIBLE);
			
			return rootView;
		}
		/**
		 * LinearLayout.LayoutParams takes pixels, so the dots are 11 px normally and 17 px when
		 * selected, whatever the screen density.
		 */
		LinearLayout.LayoutParams dotParams=new LinearLayout.LayoutParams(11,11);
		LinearLayout.LayoutParams selectedDotParams=new LinearLayout.LayoutParams(17,17);
		/**
		 * dotsAdded makes the dots get built only once per fragment. A later iUpdate with a different
		 * gallery size does not rebuild them. The first dot starts in the selected size.
		 */
		public void adddots() {
			// The dot count comes from the top gallery adapter, so iUpdate must have set
			// galAdapter before this runs.
			dotsCount=galAdapter.getCount();
			if(dotsCount>0 && !dotsAdded){
				dots = new ImageView[dotsCount];
				// All dots share this one LayoutParams object, so the margins and gravity set here
				// apply to every normal dot.
				dotParams.setMargins(4, 0, 4, 0);
				dotParams.gravity = Gravity.CENTER_VERTICAL;
				
				for (int i = 0; i < dotsCount; i++) {
					dots[i] = new ImageView(ActAptifun.mThis);
					dots[i].setLayoutParams(dotParams);
					dots[i].setImageResource(R.drawable.circle_indicator);						 
					dotsLayout.addView(dots[i]);	
					dotsAdded = true;
				} 	
				selectedDotParams.gravity = Gravity.CENTER_VERTICAL;
				dots[0].setLayoutParams(selectedDotParams);	
			}
			
		}
		private Fragment getCurrentFragment() {
		    return mCollectionPagerAdapter.getItem(mViewPager.getCurrentItem());
		}
		
		private boolean toolbarIsShown() {
		    return ViewHelper.getTranslationY(mHeaderView) == 0;
		}
		private boolean toolbarIsHidden() {
		    return ViewHelper.getTranslationY(mHeaderView) == -tabs.getHeight();
		}

		private void showToolbar() {
			mHeaderView.setVisibility(View.VISIBLE);
		    float headerTranslationY = ViewHelper.getTranslationY(tabs);
		    if (headerTranslationY != 0) {
		        ViewPropertyAnimator.animate(mHeaderView).cancel();
		        ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
		    }
			
		}
		private void hideToolbar() {
		    float headerTranslationY = ViewHelper.getTranslationY(tabs);
		    int toolbarHeight = tabs.getHeight();
		    if (headerTranslationY != -toolbarHeight) {
		        ViewPropertyAnimator.animate(tabs).cancel();
		        ViewPropertyAnimator.animate(tabs).translationY(-toolbarHeight).setDuration(200).start();
		    }			
		}
		@Override
		public void onDestroyView() {			
			try{
			// Clears the quilt's views when the view hierarchy is torn down. The retained fragment
			// can then build new ones in the next onCreateView.
			if(qview!=null){
				qview.removeAllViews();
			}
			}catch(Exception e){e.printStackTrace();}
			super.onDestroyView();
		}
		/**
		 * The tag comes from the SDK's tab table for this position.
		 */
		public String sGetTag(int iPos){
			return VCmsSDK.getTabtag(iPos, false);
		}		
		
		/**
		 * Runs on the main thread after a successful fetch. It shows the inactive-subscription
		 * text, closes the loading dialog, fills the quilt, then fills the bottom and top
		 * galleries and adds the dots.
		 */
		public void iUpdate(){
			try{
			if(!VCMSUser.inActiveSubList.equalsIgnoreCase("")){
				// Needs at least one ':' in the list, as in the handler's refresh case. The text
				// after the first colon is shown.
				String[] data=(VCMSUser.inActiveSubList).split(":");
				subscribe_store_inactive_txt.setVisibility(View.VISIBLE);
				subscribe_store_inactive_txt.setText(data[1]);
			}
			if(mactivity != null && mactivity.mSdk != null){
			try {
				if(mactivity.mLoadingScr != null)
				mactivity.mLoadingScr.dismiss();
			}catch(Exception e) {
				e.printStackTrace();
			}			
			ArrayList<ActiWid> al1 = new ArrayList<ActiWid>();			
			al1= GetDisplayItems();		
			// The adapter is attached before its list is replaced, so the quilt draws the new
			// items from upDateList.
			qview.setAdapter(adapter);
			adapter.upDateList(al1);
			if(viewPagerGal_bottom!=null){
				try{  
				ArrayList<ActiWidGalleryItem> l = GetGalleryItems("15");
					// An empty bottom-gallery list hides that pager. Otherwise a new adapter is
					// built and auto-scroll started on each update.
					if(l!=null && l.size() == 0) {
						viewPagerGal_bottom.setVisibility(View.GONE);
					}else {					
						galAdapterBottom = new GalleryViewPagerAdapter(getActivity(), l, null, true);
						viewPagerGal_bottom.setAdapter(galAdapterBottom);
						if(viewPagerGal_bottom!=null)
							viewPagerGal_bottom.startAutoScroll();					
					}
				}catch(Exception e){e.printStackTrace();}
			}
			if(viewPagerGal!=null){
				try{
				ArrayList<ActiWidGalleryItem> l = GetGalleryItems("14");
				// Same rule as the bottom gallery, for render type "14".
				if(l!=null && l.size() == 0) {
					viewPagerGal.setVisibility(View.GONE);
				}else {					
					galAdapter = new GalleryViewPagerAdapter(getActivity(), l, null, true);
					viewPagerGal.setAdapter(galAdapter);
					if(viewPagerGal!=null)
						viewPagerGal.startAutoScroll();					
			}
				adddots();
				}catch(Exception e){e.printStackTrace();}
			}
		}
			}catch(Exception e){e.printStackTrace();}
		}
		/**
		 * Keeps every item that is not a gallery item, in the original order. For example, two
		 * gallery items and five others give five.
		 */
		public ArrayList<ActiWid> GetDisplayItems() {			
			ArrayList<ActiWid> ret = new ArrayList<ActiWid>();
			if(al != null && al.size() > 0) {
				for(int i = 0; i < al.size();i++) {
					ActiWid wig = al.get(i);
					if(!(wig instanceof ActiWidGalleryItem)) {
						ret.add(wig);
					}
				}
			}				
			return ret;
		}
		/**
		 * Keeps only gallery items whose sRenType matches the argument, ignoring case. The callers
		 * pass "14" for the top pager and "15" for the bottom one.
		 */
		ArrayList<ActiWidGalleryItem> GetGalleryItems(String toporbottom) {				
			ArrayList<ActiWidGalleryItem> ret = new ArrayList<ActiWidGalleryItem>();
			if(al != null && al.size() > 0) {
				for(int i = 0; i < al.size();i++) {
					ActiWid wig = al.get(i);
					if(wig instanceof ActiWidGalleryItem) {
						if(wig.sRenType.equalsIgnoreCase(toporbottom)){
						ret.add((ActiWidGalleryItem)wig);
						}
					}
				}
			}	
			return ret;
		}	
		class PageChangeListener implements OnPageChangeListener{
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			@Override
			public void onPageSelected(int arg0) {			
			}
		}	
		
		/**
		 * Fetches the tab's items in the background and updates the views on the main thread.
		 * onPreExecute shows the spinner and hides the retry button before the fetch.
		 */
		private class LongOperation extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... params) {			
			// Runs off the main thread and replaces al with the SDK's result. It returns "success"
			// whatever the outcome, so onPostExecute judges the fetch by al alone.
			al = mactivity.mSdk.getXMLOnlineTab("",dataParams);
				return "success";
			}			
			@Override
			protected void onPostExecute(String result) {
				// A non-empty list hides the failure layout and fills the page. An empty or null
				// list leaves the layout visible with the retry button instead of the spinner.
				if(al!=null && al.size() > 0){		
					layout_datafail.setVisibility(View.GONE);						
					iUpdate();
				}
				else{
					prog_loading.setVisibility(View.GONE);
					load_again_btn.setVisibility(View.VISIBLE);
				}
			}		
			@Override
			protected void onPreExecute() {	

				load_again_btn.setVisibility(View.GONE);
				prog_loading.setVisibility(View.VISIBLE);
				
				
				
			}		
			@Override
			protected void onProgressUpdate(Void... values) {}
			
		}				
	}
   /**
    * Inner class, so it can reach the activity's support FragmentManager. It serves fragments only
    * from its own list and never creates one in getItem.
    */
   public class CollectionPagerAdapter extends FragmentPagerAdapter {
	   private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		/**
		 * A size of 0 leaves the current fragments untouched. A size of 3 rebuilds the list as
		 * fragments for positions 0, 1 and 2.
		 */
		public void vInit(ActAptifun mAct, int size) {
			if(size > 0) {
				removeAllFragments(mAct);
				for(int i = 0; i < size; i++){
					mFragments.add(getNewFragment(i, mAct));
				}
				notifyDataSetChanged();
			}
		}
		/**
		 * FragmentPagerAdapter finds an already added fragment by position and reuses it instead
		 * of calling getItem. Old TabFragments must therefore be removed from the FragmentManager,
		 * or a rebuild would show the previous tab set. commitNowAllowingStateLoss removes them
		 * before the pager looks them up again, and lets this run from handler messages that can
		 * arrive after state is saved.
		 */
		public void removeAllFragments(ActAptifun mAct) {
		try{
			mFragments.clear();
			notifyDataSetChanged();
			 List<Fragment> fragments = getSupportFragmentManager().getFragments();			 
			 if(fragments != null){ 
			 FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			 for(Fragment f : fragments) {
				 // Only TabFragments are removed. Any other fragment in the manager stays.
				 if((f != null) && (ft != null) && (f instanceof ActAptifun.TabFragment)) {
					ft.remove(f);

				 }
			 }
			 ft.commitNowAllowingStateLoss();
		 }}catch(Exception e){e.printStackTrace();}
		}
		public TabFragment getNewFragment(int i, ActAptifun mAct) {			
			return TabFragment.getInstance(i, mAct);
		}
		public void addFragment(Fragment fragment){
			mFragments.add(fragment);
			notifyDataSetChanged();
		}
		/**
		 * The index must lie within 0 to getCount()-1, or ArrayList.remove throws.
		 */
		public void removeFragment(int index){
			mFragments.remove(index);
			notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int i){
			return mFragments.get(i);
		}
		@Override
		public int getCount(){
			return mFragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) { 
			return VCmsSDK.getTabName(position, false);
		} 		
	}
   
   /**
    * Analytics sits in its own try, so a failure there still lets the SDK open the item.
    */
   private void vItemClick(final ActiWid wig) {   
		try{			
			HashMap<String, String> eventData = new HashMap<String, String>();
			eventData.put("Details","clicked on item");			
			eventData.put("id",wig.sID);
			eventData.put("title",wig.sTitle);
			KVAnalyser.getInstance().recordEvent("Clicked on item" , eventData, 1);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_content_type", "click on item");
			eventValue.put("af_param_1", "id = "+wig.sID);
			eventValue.put("af_param_2", "title = "+wig.sTitle);		
			AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "clicked on item", eventValue);
		}
		catch(Exception e){
		e.printStackTrace();
		}
		VCmsSDK.vItemClicked(wig,this);
	}
   
   private void vUpgradeApp() {
	   try {	   
		// Clears the flag first so that a later refresh does not prompt again.
		VCMSUser.bIsUpgradeAvailable = false;		
	    // The builder is created only on the first call, so the prompt appears at most once per
	    // activity instance.
	    if(alertDialogBuilder == null){
	        alertDialogBuilder = new AlertDialog.Builder(ActAptifun.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	        alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
	        alertDialogBuilder.setMessage("A new version of this App is available. Do you wish to upgrade?");
	        alertDialogBuilder.setCancelable(false);
	        alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {	        			
				@Override
				public void onClick(DialogInterface dialog,	int id) {						
					VCMSUser.bIsUpgradeAvailable = false;
					// Hands the download to the FileDownloader service with the local file name,
					// the remote URL and the update widget.
					Intent intent = new Intent(ActAptifun.this, FileDownloader.class);
					intent.putExtra("FILE_PATH",VCMSUser.wigUpdate.sFileName);
	            	intent.putExtra("REMOTE_PATH",VCMSUser.sUpgradeURL);
	            	intent.putExtra("CONTENT_WIDGET",VCMSUser.wigUpdate);
	            	startService(intent);
	            	dialog.dismiss();
				}
	        });
	        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {                                        
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
        	});
	        alertDialogBuilder.show();
	    }			  
   }catch(Exception ex){}  
   }  
   
   /**
    * Posts the toast with runOnUiThread, so it can be called from any thread.
    */
   private void showResultToast(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run(){
				Toast toast = Toast.makeText(ActAptifun.this, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
   
   /**
    * Shows an alert with a single Ok button that only dismisses it. Builder errors are caught and
    * printed.
    */
   private void showAlert(String msg){
	try{
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActAptifun.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
		alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("Ok",
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.show();
	}
	catch(Exception ex) {
		ex.printStackTrace();			
	}   		
}
   /**
    * Spinner adapter whose closed view and drop-down rows share one layout. Each call inflates a
    * fresh spinner_row and sets its tvCategory text from the list.
    */
   public class CustomSpinnerAdapter extends ArrayAdapter<String>{
	
	   private ArrayList<String> data;
	    public Resources res;
	    private Context context1;
	    LayoutInflater inflater;

	public CustomSpinnerAdapter(Context context,
			ArrayList<String> objects) {
		super(context, R.layout.spinner_row, objects);
		// store the items list
		context1 = context;
		data = objects;
		// store system service
		inflater = (LayoutInflater) context1
				.getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
	
		return getCustomView(position, convertView, parent);
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// inflate a new row for every position
		View row = inflater.inflate(R.layout.spinner_row, parent, false);
		TextView tvCategory = (TextView) row.findViewById(R.id.tvCategory);
		// set the item text
		tvCategory.setText(data.get(position).toString());

		return row;

	}	
}
   private void  openNetworkSettings() {
	   // Targets an explicit component by package and class name. startActivity throws if that
	   // component is not on the device.
	   Intent intent = new Intent(Intent.ACTION_MAIN);  
	   intent.setClassName("com.android.phone", "com.android.phone.Settings");  
	   startActivity(intent);
   }
   
	public class MyBroadCastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {							
			// Acts only when both RESULT and FILE_PATH are present. CONTENT_TYPE must also be
			// present, because it is trimmed without a null check.
			if(intent.hasExtra("RESULT") && intent.hasExtra("FILE_PATH")) {
			boolean bStatus = intent.getBooleanExtra("RESULT", false);
			String sFile = intent.getStringExtra("FILE_PATH");
			String sCType = ((intent.getStringExtra("CONTENT_TYPE")).trim());								
			if(bStatus) {
				try {
					// On success, opens the downloaded file with the view intent that VCmsUtils
					// builds for its path and type.
					Intent intent1 = VCmsUtils.getDownloadActionIntent(sFile, sCType);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}}
		}
	}
	public class MyNetworkBroadCastReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {

	    	
	    	// A missing "connected" extra reads as 0 and is ignored. Only 1 triggers a reload.
	    	if(intent.getIntExtra("connected", 0) == 1) {
	    		connectToNetwork(null);
	    	}
	    }

	}
	
	@Override
	public void onPause() {
		try {
			// Pauses the analytics session. The matching onResume call is in onResume below.
			KVAnalyser.getInstance().onPause();	
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	    super.onPause();
	  }
	  @Override
	protected void onResume() {
	    super.onResume();  // Always call the superclass method first
	  	       
	      try{
	    	  AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_content_type", "app opened");
				AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "app open", eventValue);
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("Details", "app opened");
				KVAnalyser.getInstance().recordEvent("app open", data , 1);
	      try{		
	    	  // The banner is shown only when activeSubList is empty and there are licenses. If
	    	  // activeSubList is null or non-empty, or there are no licenses, it is hidden.
	    	  if(VCMSUser.activeSubList!=null && VCMSUser.activeSubList.equalsIgnoreCase("") && VCmsSDK.mLicenseList.size()>0){

					for (Map.Entry<String, LicenseType> entry : VCmsSDK.mLicenseList.entrySet()) {
						   LicenseType ll = entry.getValue();
							if(ll.slicPromote.equalsIgnoreCase("true")){
								subscribe_store.setVisibility(View.VISIBLE);
							    subscribe_store_txt.setVisibility(View.VISIBLE);
						    	subscribe_store_txt.setText(ll.sText);
							}
					}}
	    		    else{
	    		    	subscribe_store.setVisibility(View.GONE);
	    		    	subscribe_store_txt.setVisibility(View.GONE);
	    		    }
						
			}catch(Exception e){e.printStackTrace();}
		    
	         try{
	              KVAnalyser.getInstance().onResume();	
		  }catch(Exception e) {
					e.printStackTrace();
		  }

				// Repeats updateMenu's retitling, so a registration made on another screen shows
				// when the user returns.
				if(menu != null) {
				  MenuItem menuMyAccount= menu.findItem(R.id.menu_myaccount);
				  if(VCMSUser.userRegd == 0) {
						menuMyAccount.setTitle("Sign In or Login In");
						} else {
							menuMyAccount.setTitle("My Account");
						}
					}	      
	      }catch(Exception e){e.printStackTrace();}
	 }  
 @Override
  public void onStart() {
      super.onStart();      
  }
 @Override
 public void onDestroy() {
	super.onDestroy();
	// Matches the registerReceiver call in onCreate.
	unregisterReceiver(_networkReceiver);
		try{
				KVAnalyser.getInstance().onStop();	
		}catch(Exception e){
			e.printStackTrace();
		}
     try
     {if(FileDownloader.getInstance()!=null)
		   FileDownloader.getInstance().destroyService();
		   System.gc();	
   }catch(Exception ex){
	   System.gc();
	   ex.printStackTrace();
   }
 }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}

 }
